/*
 * Bundles the WebView to capture and the activity that performs the capture, for one message to
 * SnapShotHandler.
 */
package com.qihoo360.browser.async;

import android.webkit.WebView;

import com.qihoo360.browser.BrowserActivity;

/**
 * 异步截屏请求
 * 
 */
final class SnapShotRequest {
	
	private SnapShotLoader loader;
	WebView web;
	BrowserActivity activity;

	SnapShotRequest(SnapShotLoader snapShotLoader, WebView web, BrowserActivity activity) {
		this.loader = snapShotLoader;
		this.web = web;
		this.activity = activity;

	}

}
