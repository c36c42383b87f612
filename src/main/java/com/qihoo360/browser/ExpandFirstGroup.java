/*
 * Expands the download page's first list group, but only when that group exists and has at least
 * one child.
 */
package com.qihoo360.browser;

final class ExpandFirstGroup implements Runnable {
	private BrowserDownloadPage page;

	ExpandFirstGroup(BrowserDownloadPage page) {
		this.page = page;
	}

	@Override
	public final void run() {
		if (page.adapter.getGroupCount() > 0
				&& page.adapter.getChildrenCount(0) > 0) {
			page.listView.expandGroup(0);
		}
	}
}
