package com.qihoo360.browser;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.bookmark.BookmarkHelper;

import java.util.HashMap;

/**
 * Message 102 comes back from WebView.requestFocusNodeHref with the pressed link's "url" and
 * "title" in its data: arg1 is the page menu item that asked for it.
 */
final class BrowserHandler extends Handler {
	private BrowserActivity activity;

	BrowserHandler(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what != 102) {
			return;
		}
		HashMap data = (HashMap) msg.obj;
		String url = msg.getData().getString("url");
		if (url == null || url.length() == 0) {
			return;
		}
		switch (msg.arg1) {
		case R.string.contextmenu_openlink:
			activity.loadUrl((WebView) data.get("webview"), url);
			break;
		case R.string.contextmenu_openlink_newwindow:
			activity.openNewTab();
			activity.loadUrl(url);
			break;
		case R.string.contextmenu_copy:
			String title = msg.getData().getString("title");
			BookmarkHelper.copyToClipboard(title != null ? title : url, activity);
			break;
		case R.string.contextmenu_copylink:
			BookmarkHelper.copyToClipboard(url, activity);
			break;
		}
	}
}
