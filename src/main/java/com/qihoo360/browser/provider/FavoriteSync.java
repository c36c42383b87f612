package com.qihoo360.browser.provider;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.qihoo.androidpadbrowser.R;

/**
 * Writes visits, searches and new bookmarks into the browser's provider, and shares urls.
 */
public final class FavoriteSync {

	/**
	 * The bookmarks table, the same rows as BookmarkContract.CONTENT_URI.
	 */
	public static final Uri CONTENT_URI = BookmarkContract.CONTENT_URI;

	private static final Uri SEARCHES_URI = Uri.parse("content://" + BrowserProvider.AUTHORITY + "/searches");

	/**
	 * A known url gets one more visit and the date now; a reload refreshes the date only. An unknown
	 * url gets a new history row titled with the url.
	 */
	public static void updateVisitedHistory(ContentResolver resolver, String url, boolean reload) {
		long now = System.currentTimeMillis();
		Cursor c = resolver.query(CONTENT_URI, new String[] { "_id", "visits" }, "url = ?",
				new String[] { url }, null);
		ContentValues values = new ContentValues();
		if (c.moveToFirst()) {
			if (!reload) {
				values.put("visits", c.getInt(1) + 1);
			}
			values.put("date", now);
			resolver.update(CONTENT_URI, values, "_id = ?", new String[] { c.getString(0) });
		} else {
			values.put("title", url);
			values.put("url", url);
			values.put("visits", 1);
			values.put("date", now);
			values.put("created", now);
			values.put("bookmark", 0);
			values.put("type", 0);
			values.put("parent", 0);
			resolver.insert(CONTENT_URI, values);
		}
		c.close();
	}

	/**
	 * Records the search with the date now; a search already there only gets the new date.
	 */
	public static void addSearchUrl(ContentResolver resolver, String search) {
		ContentValues values = new ContentValues();
		values.put("date", System.currentTimeMillis());
		if (resolver.update(SEARCHES_URI, values, "search = ?", new String[] { search }) == 0) {
			values.put("search", search);
			resolver.insert(SEARCHES_URI, values);
		}
	}

	/**
	 * Offers the url to the apps that take ACTION_SEND text.
	 */
	public static void shareUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, url);
		try {
			context.startActivity(Intent.createChooser(intent,
					context.getString(R.string.choosertitle_sharevia)));
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Adds the url as a bookmark at the top level, titled with the url.
	 */
	public static void add(Context context, String url) {
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("title", url);
		values.put("url", url);
		values.put("parent", 0);
		values.put("bookmark", 1);
		values.put("created", now);
		values.put("date", now);
		context.getContentResolver().insert(CONTENT_URI, values);
	}
}
