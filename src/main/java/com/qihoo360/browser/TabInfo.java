package com.qihoo360.browser;

import android.view.View;
import android.webkit.WebView;

/**
 * One browser tab: its page, its title and its view in the tab bar, whose tag is this TabInfo.
 */
public final class TabInfo {
	public Integer position;
	public View view;
	String title = "";
	private final WebView webView;

	TabInfo(WebView webView, int position) {
		this.webView = webView;
		this.position = Integer.valueOf(position);
	}

	public final WebView getWebView() {
		return webView;
	}

	public final String getTitle() {
		return title;
	}
}
