/*
 * Updates the visited history for url through FavoriteSync on a background thread. Unlike
 * ProviderUpdateTask, it adds no search URL entry.
 */
package com.qihoo360.browser;

import android.content.ContentResolver;
import android.os.AsyncTask;

import com.qihoo360.browser.provider.FavoriteSync;

/**
 * provider write task
 */
final class ProviderWriteTask extends AsyncTask {
	private BrowserActivity activity;
	private ContentResolver resolver;
	private String url;
	
	ProviderWriteTask(BrowserActivity activity, ContentResolver resolver, String url) {
		this.activity = activity;
		this.resolver = resolver;
		this.url = url;
	}
	
	@Override
	protected final Object doInBackground(Object[] notUsed) {
		FavoriteSync.updateVisitedHistory(resolver, url, false);
		return null;
	}
}
