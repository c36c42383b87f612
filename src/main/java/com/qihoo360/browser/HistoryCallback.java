package com.qihoo360.browser;

/**
 * Called once when the history changed: the most visited page lists again.
 */
final class HistoryCallback implements Runnable {
	private BookmarkHandler handler;

	HistoryCallback(BookmarkHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		handler.page.loadBookmarks();
	}
}
