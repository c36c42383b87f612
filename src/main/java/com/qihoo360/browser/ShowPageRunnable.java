package com.qihoo360.browser;

/**
 * Once the window is laid out, shows the page (page 1 of the wrapper) instead of the side pane.
 */
final class ShowPageRunnable implements Runnable {
	private BrowserActivity activity;

	ShowPageRunnable(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.horizontalScroller.scrollTo(activity.sidePanel.getWidth(), 0);
	}
}
