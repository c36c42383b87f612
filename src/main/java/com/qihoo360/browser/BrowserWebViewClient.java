/*
 * Passes a tab's page events to the window: only the tab on screen updates the url bar, while
 * every tab's finished page is captured and each visit, reloads aside, is recorded.
 */
package com.qihoo360.browser;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo360.browser.async.SnapShotLoader;

/**
 * Keeps the url bar in step with a tab's page, records visits and captures the finished page.
 */
final class BrowserWebViewClient extends WebViewClient {
	private BrowserActivity activity;

	BrowserWebViewClient(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Background tabs load too, and their urls must not overwrite the url of the tab on
		// screen.
		if (view == activity.getCurrentWebView()) {
			activity.urlBarController.setUrlText(url);
		}
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		if (view == activity.getCurrentWebView()) {
			activity.urlBarController.updateNavButtons(view);
		}
		SnapShotLoader.getInstance().capture(view, activity);
	}

	@Override
	public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		if (!isReload) {
			activity.recordVisit(url);
		}
	}
}
