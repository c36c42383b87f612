package com.qihoo360.browser;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.qihoo.androidpadbrowser.R;

/**
 * A long press on a stored row asks before deleting it; the add row (id -1) is left alone.
 */
final class BookmarkLongClickListener implements AdapterView.OnItemLongClickListener {
	private BrowserBookmarksPage page;

	BookmarkLongClickListener(BrowserBookmarksPage page) {
		this.page = page;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View v, int pos, long id) {
		if (id < 0) {
			return false;
		}
		// The dialog closes on either button; only OK deletes.
		new AlertDialog.Builder(page)
				.setMessage(R.string.confirm_delete)
				.setPositiveButton(R.string.ok, new DeleteBookmarkClickListener(page, pos))
				.setNegativeButton(R.string.cancel, null)
				.show();
		return true;
	}
}
