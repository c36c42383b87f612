/*
 * Routes taps on bookmark rows. Taps are ignored while the page is cancelled. In shortcut mode the
 * tapped row is returned as a shortcut result and the page closes. Otherwise a row is opened,
 * except row 0 of the plain bookmarks page, which adds a bookmark through handler message 1000.
 */
package com.qihoo360.browser;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
	private BrowserBookmarksPage page;
	BookmarkItemClickListener(BrowserBookmarksPage page) {
		this.page = page;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		if (page.canceled) {
			Log.e("browser", "item clicked when dismissing");
		} else if (!page.createShortcut) {
			// For example, position 0 with mostVisited false sends 1000, while position 0 with
			// mostVisited true opens that entry.
			if (position != 0 || page.mostVisited) {
				page.openBookmark(position);
			} else {
				page.handler.sendEmptyMessage(1000);
			}
		} else {
			Intent intent = page.createShortcutIntent(position);
			// Returns a shortcut intent with result code RESULT_OK, then closes the page.
			BrowserBookmarksPage.returnResult(page, Activity.RESULT_OK, intent);
			page.finish();
		}
	}
}
