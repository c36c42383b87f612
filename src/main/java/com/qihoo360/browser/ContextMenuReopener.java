package com.qihoo360.browser;

import android.content.ContentUris;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;

/**
 * reopen context menu
 */
final class ContextMenuReopener implements Runnable {
	private DownloadStatusObserver owner;
	ContextMenuReopener(DownloadStatusObserver owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		BrowserDownloadPage page = owner.page;
		// Closes the menu before reopening it on contextView, so the menu is shown afresh.
		page.contextMenu.dismiss();
		// The finished download has moved to the completed group: read the list again and reopen
		// the menu on the download's new row.
		page.adapter.pulse();
		long id = ContentUris.parseId(owner.uri);
		for (int g = 0; g < page.adapter.getGroupCount(); g++) {
			for (int c = 0; c < page.adapter.getChildrenCount(g); c++) {
				if (page.adapter.getChildId(g, c) == id) {
					page.onCreateContextMenu(null, page.contextView, new ExpandableListContextMenuInfo(
							page.contextView, ExpandableListView.getPackedPositionForChild(g, c), id));
				}
			}
		}
	}
}
