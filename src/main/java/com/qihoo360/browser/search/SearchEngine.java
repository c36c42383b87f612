package com.qihoo360.browser.search;

import android.net.Uri;

/**
 * One search engine: its shown name, the keyword it is stored under and its query url.
 */
public final class SearchEngine {
	private final String name;
	private final String keyword;
	private final String searchUrl;

	SearchEngine(String name, String keyword, String searchUrl) {
		this.name = name;
		this.keyword = keyword;
		this.searchUrl = searchUrl;
	}

	public final String getName() {
		return name;
	}

	public final String getKeyword() {
		return keyword;
	}

	/** The engine's result page for the query, which is url-encoded. */
	public final String getSearchUrl(String query) {
		return searchUrl + Uri.encode(query);
	}
}
