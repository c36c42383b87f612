/*
 * Created on the thread that runs LeftPaneActivity.onCreate. For message 1 it tells the parent
 * BrowserActivity that bookmarks changed, then re-attaches whichever local list is selected by
 * reading the activity's package-private fields.
 */
package com.qihoo360.browser.activity;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.browser.BrowserActivity;

final class LeftPaneHandler extends Handler {
	private LeftPaneActivity pane;

	LeftPaneHandler(LeftPaneActivity activity) {
		pane = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Before any pane has been opened there is nothing to refresh, and the parent is not
		// notified either.
		if (pane.selectedButton == null) {
			return;
		}

		if (msg.what == 1) {
			((BrowserActivity) pane.getParent()).onBookmarksChanged();

			// Only the three local categories are re-attached here; an online selection gets only
			// the parent notification.
			if (pane.selectedButton == pane.bookmarkButton) {
				pane.getBookmarkAdapter().attachToList(pane.listView, pane.footer);
			} else if (pane.selectedButton == pane.historyButton) {
				pane.getPageHistoryAdapter().setupList(pane.listView, pane.footer);
			} else if (pane.selectedButton == pane.mostVisitedButton) {
				pane.getHistoryAdapter().attachHistoryView(pane.listView, pane.footer);
			}
			return;
		}
		
	}

}
