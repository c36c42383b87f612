package com.qihoo360.browser.bookmark;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.provider.BookmarkContract;
import com.qihoo360.browser.util.ToastHelper;

/**
 * 删除确认 (local bookmarks and history). type 2 deletes the row target, and all that it holds
 * when it is a folder; type 0 takes the row target out of history and keeps it as a bookmark;
 * type 1 clears the whole history.
 */
final class LocalDeleteConfirmListener implements DialogInterface.OnClickListener {
	private int type;
	private Context context;
	private int target;

	LocalDeleteConfirmListener(int type, Context context, int target) {
		this.type = type;
		this.context = context;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only the positive button deletes; every button dismisses.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			ContentResolver resolver = context.getContentResolver();
			int count = 0;
			// A row leaves history when its visits are cleared.
			ContentValues unvisited = new ContentValues();
			unvisited.put("visits", 0);
			switch (type) {
			case 2:
				count = deleteTree(resolver, target);
				break;
			case 0:
				count = resolver.update(BookmarkContract.CONTENT_URI, unvisited, "_id = ?",
						new String[] { String.valueOf(target) });
				break;
			case 1:
				// Visited pages that are not bookmarks go; bookmarks stay with no visits.
				count = resolver.delete(BookmarkContract.CONTENT_URI, "bookmark = 0 AND visits > 0", null);
				count += resolver.update(BookmarkContract.CONTENT_URI, unvisited, "bookmark = 1 AND visits > 0",
						null);
				break;
			}
			if (count > 0) {
				ToastHelper.showToast(R.string.delete_success, context);
			}
		}
		dialog.dismiss();
	}

	/** Deletes the row and, for a folder, all that lies inside it at every depth. */
	private static int deleteTree(ContentResolver resolver, int id) {
		int count = 0;
		Cursor children = resolver.query(BookmarkContract.CONTENT_URI, new String[] { "_id" }, "parent = ?",
				new String[] { String.valueOf(id) }, null);
		while (children.moveToNext()) {
			count += deleteTree(resolver, children.getInt(0));
		}
		children.close();
		return count + resolver.delete(BookmarkContract.CONTENT_URI, "_id = ?", new String[] { String.valueOf(id) });
	}
}
