package com.qihoo360.browser;

import android.view.View;
import android.webkit.WebView;

/**
 * What the url bar asks of the window: the current page and tab, and a tab's view.
 */
public interface BrowserCallback {
	WebView getCurrentWebView();

	TabInfo getCurrentTab();

	View getTabView(TabInfo tab);
}
