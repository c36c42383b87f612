/*
 * Runnable that expands the first group of the given list whenever its adapter has any group, even
 * when that group has no children.
 */
package com.qihoo360.browser;

import android.widget.ExpandableListView;

final class ExpandHistoryGroup implements Runnable {
	private ExpandableListView list;
	private BrowserHistoryPage page;

	ExpandHistoryGroup(BrowserHistoryPage page, ExpandableListView list) {
		this.page = page;
		this.list = list;
	}

	@Override
	public final void run() {
		if (this.list.getExpandableListAdapter().getGroupCount() > 0) {
			this.list.expandGroup(0);
		}
	}
}
