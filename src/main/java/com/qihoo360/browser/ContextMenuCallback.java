/*
 * Carries out a chosen context-menu or title-bar item. Items cover copying the page URL, viewing
 * an image here, mail, dial and add-contact intents, and image downloads. Link items instead ask
 * the current WebView for the focused link's href through message 102 on the activity handler.
 * activity.handlingMenuItem stays true for the whole call and is cleared before returning.
 */
package com.qihoo360.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.view.contextmenu.ItemChooseListener;

import java.util.HashMap;

/**
 * context menu item choose callback
 */
final class ContextMenuCallback implements ItemChooseListener {
	private BrowserActivity activity;
	ContextMenuCallback(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemChosen(int itemId, Object extra) {
		boolean handled;
		// Every break and the fall-through reach the reset below, so the flag is always cleared.
		this.activity.handlingMenuItem = true;
		switch(itemId) {
			case R.id.title_bar_copy_page_url:
				// Stays false when there is no current tab or WebView, so the item is reported as
				// unhandled.
				handled = false;
				TabInfo tab = this.activity.tabControl.getCurrentTab();
				if (tab == null)
					break;
				WebView w = tab.getWebView();
				if (w == null)
					break;
				String url = w.getUrl();
				BrowserActivity.copyToClipboard(this.activity, url);
				handled = true;
				break;
			case R.string.contextmenu_view_image:
				// For these cases extra must be a String. Targeting our own component makes the
				// image open in this browser.
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((String)extra));
				intent.setComponent(this.activity.getComponentName());
				this.activity.startActivity(intent);
				handled = true;
				break;
			case R.string.contextmenu_send_mail:
				// extra is a bare address, and the mailto: prefix turns it into a URI that mail
				// apps accept.
				Intent mailIntent = new Intent("android.intent.action.VIEW", Uri.parse("mailto:"+(String)extra));
				this.activity.startActivity(mailIntent);
				handled = true;
				break;
			case R.string.contextmenu_dial_dot:
				Intent dialIntent = new Intent("android.intent.action.VIEW", Uri.parse("tel:"+(String)extra));
				this.activity.startActivity(dialIntent);
				handled = true;
				break;
			case R.string.contextmenu_add_contact:
				Intent contactIntent = new Intent("android.intent.action.INSERT_OR_EDIT");
				// extra is passed through Uri.decode before being stored in the phone extra.
				contactIntent.putExtra("phone", Uri.decode((String)extra));
				contactIntent.setType("vnd.android.cursor.item/contact");
				this.activity.startActivity(contactIntent);
				handled = true;
				break;
			case R.string.contextmenu_download_image:
				// Only the URL is supplied here, with nulls for the other details and -1 as the
				// length.
				this.activity.onDownloadStart((String)extra, null, null, null, -1L);
				handled = true;
				break;
			case R.string.contextmenu_openlink:
			case R.string.contextmenu_openlink_newwindow:
			case R.string.contextmenu_copy:
			case R.string.contextmenu_copylink:
				handled = false;
				WebView webView = this.activity.getCurrentWebView();
				if (webView == null)
					break;
				// requestFocusNodeHref fills this message's data and sends it to the activity
				// handler. The WebView rides along in the map under "webview".
				HashMap data = new HashMap();
				data.put("webview", webView);
				Message message = this.activity.handler.obtainMessage(102, itemId, 0, data);
				webView.requestFocusNodeHref(message);
			// No break above, so link items fall through to here. They return true once the
			// request is sent, while a missing WebView breaks out earlier with false. Unknown ids
			// also return true.
			default:
				handled = true;
		}
		this.activity.handlingMenuItem = false;
		return handled;
	}
}
