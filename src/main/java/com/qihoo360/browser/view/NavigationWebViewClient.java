/*
 * Routes navigation-page WebView events back to the NavigationView. When one fixed page URL
 * finishes loading (compared ignoring case), the static page-loaded flag is set. Any link the page
 * opens hides navigation and goes to the host activity.
 */
package com.qihoo360.browser.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NavigationWebViewClient extends WebViewClient {

	private NavigationView view;

	NavigationWebViewClient(NavigationView view) {
		this.view = view;
	}

	public final void onPageFinished(WebView webview, String url) {
		if ("http://nav.example/mobile/andriodpad.html".equalsIgnoreCase(url))
		{
			NavigationView.setPageLoaded(true);
		}
	}

	public final void onPageStarted(WebView webview, String url, Bitmap favicon) {
	}

	public final void onReceivedError(WebView webview, int errorCode, String description,
			String failingUrl) {
	}

	public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
		view.activity.showNavigation(false);
		view.activity.loadUrl(url);
		// Returning true stops the WebView from loading the URL itself.
		return true;
	}
}
