/*
 * Messages on the bookmark page's handler drive the page. Message 1001 carries the adapter built
 * by the loading task; it is installed on whichever of the list or grid view exists. Message 1000
 * asks the page to add a bookmark.
 */
package com.qihoo360.browser;

import android.os.Handler;
import android.os.Message;

/**
 * handles bookmark page messages
 */
final class BookmarkHandler extends Handler {
	final BrowserBookmarksPage page;
	
	BookmarkHandler(BrowserBookmarksPage page) {
		this.page = page;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1001: {
				page.adapter = (BookmarkListAdapter)msg.obj;
				// The page's display mode is set on the adapter before either view gets it.
				page.adapter.setDisplayMode(page.displayMode);
				if (page.listView != null) {
					page.listView.setAdapter(page.adapter);
				}
				if (page.gridView != null) {
					page.gridView.setAdapter(page.adapter);
				}
				// Only the most-visited page registers a HistoryCallback, which wraps this
				// handler.
				if (page.mostVisited) {
					CombinedBookmarkHistoryActivity.getListenerSet().addListener(new HistoryCallback(this));
				}
				break;
			}
			case 1000:
				page.addBookmark();
				break;
			default:
				break;
		}
	}
}
