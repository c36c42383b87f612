/*
 * Records a visit to url in the history and then adds it as a search URL, both through
 * FavoriteSync. Doing this in doInBackground keeps the provider writes off the caller's thread.
 */
package com.qihoo360.browser;

import android.content.ContentResolver;
import android.os.AsyncTask;

import com.qihoo360.browser.provider.FavoriteSync;

/**
 * provider update task
 */
final class ProviderUpdateTask extends AsyncTask {
	private BrowserActivity activity;
	private ContentResolver resolver;
	private String url;
	
	ProviderUpdateTask(BrowserActivity activity, ContentResolver resolver, String url) {
		this.activity = activity;
		this.resolver = resolver;
		this.url = url;
	}
	
	@Override
	protected final Object doInBackground(Object[] notUsed) {
		FavoriteSync.updateVisitedHistory(resolver, url, false);
		FavoriteSync.addSearchUrl(resolver, url);
		return null;
	}
}
