package com.qihoo360.browser;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.qihoo360.browser.provider.BookmarkContract;

/**
 * Stores the title a page reports on its url's history rows; a bookmark keeps its own name.
 */
final class TitleWriteTask extends AsyncTask {
	private ContentResolver resolver;
	private String url;
	private String title;

	TitleWriteTask(ContentResolver resolver, String url, String title) {
		this.resolver = resolver;
		this.url = url;
		this.title = title;
	}

	@Override
	protected final Object doInBackground(Object[] notUsed) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		resolver.update(BookmarkContract.CONTENT_URI, values, "url = ? AND bookmark = 0", new String[] { url });
		return null;
	}
}
