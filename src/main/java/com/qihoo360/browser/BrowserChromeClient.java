package com.qihoo360.browser;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a tab's loading progress in the url bar and its title in the tab bar and history.
 */
final class BrowserChromeClient extends WebChromeClient {
	private BrowserActivity activity;

	BrowserChromeClient(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		if (view == activity.getCurrentWebView()) {
			activity.urlBarController.updateProgress(newProgress, view);
		}
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		activity.setTabTitle(view, title);
		new TitleWriteTask(activity.getContentResolver(), view.getUrl(), title).execute();
	}
}
