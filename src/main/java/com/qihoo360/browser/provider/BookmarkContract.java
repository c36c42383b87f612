package com.qihoo360.browser.provider;

import android.net.Uri;

/**
 * The browser's bookmarks table: bookmarks, folders (type 1) and visited pages in one table.
 */
public final class BookmarkContract {

	/**
	 * All rows. A query with a null projection answers the url-bar suggestions.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + BrowserProvider.AUTHORITY + "/bookmarks");

	/**
	 * The same table, under the name the bookmark dialog writes through.
	 */
	public static final Uri BOOKMARKS_URI = CONTENT_URI;

	/**
	 * Indexes read by callers: 0 _id, 1 url, 3 visits, 4 bookmark, 5 title, 6 favicon, 10 type,
	 * 11 parent.
	 */
	public static final String[] PROJECTION = new String[] { "_id", "url", "date", "visits", "bookmark",
			"title", "favicon", "created", "thumbnail", "touch_icon", "type", "parent" };
}
