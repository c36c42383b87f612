/*
 * Builds the bookmark list adapter on a background thread and posts it as message 1001 to the
 * page's handler, where BookmarkHandler installs it on the views.
 */
package com.qihoo360.browser;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * bookmark load task
 */
final class BookmarkLoadTask extends AsyncTask {
	private BrowserBookmarksPage page;
	private String title, url;
	private Bitmap icon;
	private boolean saveToHome, isLocal;
	BookmarkLoadTask(BrowserBookmarksPage page, String title, String url, Bitmap icon, boolean saveToHome, boolean isLocal) {
		this.page = page;
		this.title = title;
		this.url = url;
		this.icon = icon;
		this.saveToHome = saveToHome;
		this.isLocal = isLocal;
	}
	
	@Override
	protected final Object doInBackground(Object[] notUsed) {
		BookmarkListAdapter adapter = new BookmarkListAdapter(page, title, url, icon, saveToHome, isLocal);
		// Posting through the handler moves view work onto the handler's own thread instead of
		// this background thread.
		page.handler.obtainMessage(1001, adapter).sendToTarget();
		return null;
	}
}
