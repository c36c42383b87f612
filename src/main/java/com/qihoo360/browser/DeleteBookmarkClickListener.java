/*
 * Dialog button handler that deletes the bookmark at the row position captured when the dialog was
 * built. It does this whichever button is pressed.
 */
package com.qihoo360.browser;

import android.content.DialogInterface;

final class DeleteBookmarkClickListener implements DialogInterface.OnClickListener {
	private BrowserBookmarksPage page;
	private int position;
	DeleteBookmarkClickListener(BrowserBookmarksPage page, int position) {
		this.page = page;
		this.position = position;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		page.deleteBookmark(position);
	}
}
