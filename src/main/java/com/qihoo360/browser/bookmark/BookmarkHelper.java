/*
 * Static helpers over the bookmark content provider, where bookmark=1 rows are bookmarks,
 * bookmark=0 rows are history, and addFolder writes folders as type=1 rows linked by their parent
 * id. The lookups that go through managedQuery cast the Context to Activity, so those callers must
 * pass an Activity or get a ClassCastException. The add and rename paths check the input, reject a
 * title already used under the same parent, write through the ContentResolver and report the
 * outcome with a toast. The share, copy and delete-confirm helpers hand off to the system chooser,
 * the clipboard and a confirm dialog.
 */
package com.qihoo360.browser.bookmark;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.util.DialogFactory;
import com.qihoo360.browser.util.ToastHelper;
import com.qihoo360.browser.provider.BookmarkContract;
import com.qihoo360.browser.provider.FavoriteSync;

/**
 * provide Bookmark db utility method
 * 
 */
public final class BookmarkHelper {

	/**
	 * Returns visited type-0 rows, most visited first and newest first among ties. The cursor is
	 * managed by the Activity, so callers should not close it.
	 */
	public static Cursor queryVisited(Context context) {
		final Activity a = (Activity) context;
		return a.managedQuery(BookmarkContract.CONTENT_URI, BookmarkContract.PROJECTION, "type=0 and visits>0",//
				null, "visits DESC, date DESC");
	}

	/**
	 * The id is concatenated into the selection as an integer. This returns null only when the
	 * provider gives no cursor; otherwise it returns what Bookmark.fromCursor builds and closes
	 * the cursor itself.
	 */
	public static Bookmark findRecord(int id, Context context) {
		final Cursor cursor = context.getContentResolver().query(BookmarkContract.CONTENT_URI,
				BookmarkContract.PROJECTION, "_id=" + id, null, null);
		if (cursor == null) {
			return null;
		}
		Bookmark record = Bookmark.fromCursor(cursor);
		cursor.close();
		return record;
	}

	/**
	 * type picks the delete mode handed to LocalDeleteConfirmListener; PageHistoryAdapter passes
	 * target 0 with type 1 to clear all.
	 */
	public final static void showDeleteConfirm(final Context context, final int target, final int type) {
		// The listener keeps the context, target and mode, so the chosen delete runs only after
		// the user confirms.
		DialogFactory.createConfirmDialog(context, new LocalDeleteConfirmListener(type, context, target)).show();

	}

	public final static void shareLink(Context context, String title, String url) {
		// A plain-text ACTION_SEND goes through a chooser with the url as EXTRA_TEXT and the title
		// as EXTRA_SUBJECT. If no activity can handle it, the exception is only logged and the
		// caller gets no feedback.
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, url);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		try {
			context.startActivity(Intent.createChooser(intent,
					context.getString(R.string.choosertitle_sharevia)));
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	public static void copyToClipboard(CharSequence copyUrl, Context context) {
		final ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the current clipboard text with copyUrl through the legacy text
		// ClipboardManager.
		clipboard.setText(copyUrl);
	}

	/**
	 * 按 url 查找收藏记录并分享
	 */
	public final static void shareUrl(String url, Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append("url = ");
		// appendEscapedSQLString wraps the url in quotes and doubles any single quote, so a'b
		// becomes 'a''b' in the selection.
		DatabaseUtils.appendEscapedSQLString(sb, url);
		Cursor cursor = context.getContentResolver().query(FavoriteSync.CONTENT_URI,
				BookmarkContract.PROJECTION, sb.toString(), null, null);
		// Columns 5 and 6 are read by position from BookmarkContract.PROJECTION as the title and
		// the image blob. On a match the url is shared; with no match it is added to FavoriteSync
		// instead.
		if (cursor.moveToFirst()) {
			String title = cursor.getString(5);
			byte[] imgs = cursor.getBlob(6);
			if (imgs != null) {
				BitmapFactory.decodeByteArray(imgs, 0, imgs.length);
			}
			if (imgs != null) {
				BitmapFactory.decodeByteArray(imgs, 0, imgs.length);
			}
			shareLink(context, title, url);
		} else {
			FavoriteSync.add(context, url);
		}
		cursor.close();
	}

	/**
	 * 添加创建新的文件夹
	 */
	public static boolean addFolder(String folderTitle, int parent, Context context) {
		// Returns false with a toast for a blank title or for a title already used under the same
		// parent. Otherwise it inserts the folder and returns true.
		boolean success = false;
		// 验证文件夹标题
		if (folderTitle == null || folderTitle.trim().equals("")) {
			ToastHelper.showToast(R.string.foldername_cannot_null, context);
			return success;
		}

		// 判断文件夹名是否已经存在
		if (folderExists(folderTitle, parent, context)) {
			ToastHelper.showToast(R.string.folder_exist, context);
			return success;
		}

		// 添加文件夹
		ContentValues cv = new ContentValues();
		// A folder row has type=1 and bookmark=1, and both created and date are set to the current
		// time.
		cv.put("title", folderTitle);
		cv.put("type", 1);
		cv.put("bookmark", 1);
		cv.put("parent", parent);
		cv.put("created", System.currentTimeMillis());
		cv.put("date", System.currentTimeMillis());
		context.getContentResolver().insert(BookmarkContract.CONTENT_URI, cv);

		ToastHelper.showToast(R.string.operation_success, context);
		success = true;
		return success;
	}

	/**
	 * add a bookmark
	 * 
	 * @return false if the url is empty or the bookmark already exists in the folder, true otherwise.
	 */
	public static boolean addBookmark(String title, String url, int parentFolderId, Context context) {
		if (url.trim().length() == 0) {
			ToastHelper.showToast(R.string.bookmark_url_cannot_null, context);
			return false;
		}

		if (title == null || title.trim().length() == 0) {
			title = url;
		}

		if (title == null) {
			title = "";
		}

		if (null == url) {
			throw new RuntimeException("Url should not be null for a bookmark");
		}
		Cursor c = null;
		final ContentResolver cr = context.getContentResolver();
		// determin whether the bookmark exist
		boolean bmExist = false;
		final Activity a = (Activity) context;
		// First checks for a bookmark with the same title, url and parent. If one exists, only its
		// created time is refreshed and false is returned.
		c = a.managedQuery(BookmarkContract.CONTENT_URI, BookmarkContract.PROJECTION,
				"title=? and url=? and parent=? and bookmark=1", //
				new String[] { title, url, String.valueOf(parentFolderId) }, null);
		if (0 != c.getCount()) {
			bmExist = true;
			ContentValues values = new ContentValues();
			values.put("created", System.currentTimeMillis());
			c.moveToFirst();
			cr.update(BookmarkContract.CONTENT_URI, values, "_id=" + c.getInt(0), null);
		}

		if (bmExist) {
			ToastHelper.showToast(R.string.bookmark_is_exist, context);
			return false;
		}
		// whether the bookmark exist just as a history
		final ContentResolver cr_history = context.getContentResolver();

		boolean historyExist = false;
		// Next looks for a history row with the same title and url. If one exists, its date
		// becomes now and its visits count, read from column 3, rises by one, for example from 4
		// to 5.
		c = a.managedQuery(BookmarkContract.CONTENT_URI, BookmarkContract.PROJECTION,
				"title=? and url=? and bookmark=0",
				new String[] { title, url }, null);
		if (0 != c.getCount()) {
			historyExist = true;
			c.moveToFirst();
			ContentValues values = new ContentValues();
			values.put("date", System.currentTimeMillis());
			values.put("visits", c.getInt(3) + 1);
			cr_history.update(BookmarkContract.CONTENT_URI, values, "_id=" + c.getInt(0), null);
		} else {
			historyExist = false;
		}

		// A matching history row is promoted in place: every row with this title and url gets the
		// target parent, bookmark=1 and a new date. The toast appears only when the update changed
		// a row, but true is returned either way.
		if (historyExist) {
			// update the bookmark
			ContentValues values = new ContentValues();
			values.put("parent", parentFolderId);
			values.put("bookmark", 1);
			values.put("date", System.currentTimeMillis());
			int returnRowCount = context.getContentResolver().update(BookmarkContract.CONTENT_URI, values,
					"title=? and url=?", new String[] { title, url });
			if (returnRowCount > 0) {
				ToastHelper.showToast(R.string.operation_success, context);
				return true;
			}
		} else {
			// create a new bookmark
			final ContentResolver cr_bm = context.getContentResolver();
			// With no history row, a fresh bookmark is inserted under the resolved title.
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("url", url);
			values.put("parent", parentFolderId);
			values.put("bookmark", 1);
			values.put("created", System.currentTimeMillis());
			values.put("date", System.currentTimeMillis());
			cr_bm.insert(BookmarkContract.CONTENT_URI, values);
			ToastHelper.showToast(R.string.operation_success, context);
			return true;
		}
		return true;
	}

	public static String getRecordUrl(int id, Context context) {
		final Bookmark record = findRecord(id, context);
		// An empty string rather than null is returned when no record exists, so callers such as
		// the copy action can use the result directly.
		if (record != null) {
			return record.getUrl();
		}
		return "";
	}

	/**
	 * Rename folder by id
	 */
	public static boolean renameFolder(String newName, int id, Context context) {
		boolean success = false;
		if (newName.trim().equals("") || newName == null) {
			ToastHelper.showToast(R.string.foldername_cannot_null, context);
			return success;
		}
		// Uniqueness is checked among the siblings under the parent of the folder being renamed.
		// This needs findRecord to return a record for id.
		if (folderExists(newName, findRecord(id, context).getParentId(), context)) {
			ToastHelper.showToast(R.string.folder_exist, context);
			return success;
		}
		ContentValues values = new ContentValues();
		values.put("title", newName);
		values.put("date", System.currentTimeMillis());
		// Updates title and date by _id, and reports success with a toast only when a row changed.
		int returnRowCount = context.getContentResolver().update(BookmarkContract.CONTENT_URI, values,
				"_id=" + id, null);
		if (returnRowCount > 0) {
			ToastHelper.showToast(R.string.modify_success, context);
			success = true;
		}
		return success;
	}

	public static String getRecordTitle(int id, Context context) {
		// Falls back to the favorites label when id has no record.
		String defaultParent = context.getResources().getString(R.string.favorite);
		final Bookmark record = findRecord(id, context);
		if (record != null) {
			return record.getTitle();
		}
		return defaultParent;
	}

	@SuppressWarnings("deprecation")
	private static boolean folderExists(String folderTitle, int parentId, Context context) {
		boolean exists = false;
		Cursor c = null;
		final Activity a = (Activity) context;
		// Matches any row with this title under parentId, whatever its type, so a bookmark with
		// the same title also counts as existing.
		c = a.managedQuery(BookmarkContract.CONTENT_URI, BookmarkContract.PROJECTION, //
				"title=? and parent =" + parentId, new String[] { folderTitle }, null);
		if (0 == c.getCount()) {
			exists = false;
		} else {
			exists = true;
		}

		return exists;
	}
}
