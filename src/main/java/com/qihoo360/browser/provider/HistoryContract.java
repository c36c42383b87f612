package com.qihoo360.browser.provider;

import android.net.Uri;

/**
 * The visited pages: rows of the bookmarks table with at least one visit. Read only.
 */
public final class HistoryContract {

	public static final Uri CONTENT_URI = Uri.parse("content://" + BrowserProvider.AUTHORITY + "/history");
}
