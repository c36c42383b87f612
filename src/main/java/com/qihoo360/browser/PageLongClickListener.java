/*
 * Builds a menu from the WebView's hit test on a long press. Links, images, image links, mail
 * addresses and phone numbers each get their own items, titled with the hit's extra. Anything else
 * gets the page title and a copy-url item. Each item carries the extra and is handled by a
 * ContextMenuCallback.
 */
package com.qihoo360.browser;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.view.contextmenu.ListDialog;

/**
 * A long press on the page offers the items that fit what was pressed.
 */
final class PageLongClickListener implements View.OnLongClickListener {
	private BrowserActivity activity;

	PageLongClickListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		WebView.HitTestResult result = ((WebView) v).getHitTestResult();
		// A missing hit test counts as an unknown type, which falls through to the page-title
		// menu.
		int type = result != null ? result.getType() : WebView.HitTestResult.UNKNOWN_TYPE;
		String extra = result != null ? result.getExtra() : null;
		ListDialog dialog = new ListDialog(activity);
		dialog.setListener(new ContextMenuCallback(activity));
		switch (type) {
		case WebView.HitTestResult.SRC_ANCHOR_TYPE:
			dialog.setTitleText(extra);
			dialog.addItem(R.string.contextmenu_openlink, extra);
			dialog.addItem(R.string.contextmenu_openlink_newwindow, extra);
			dialog.addItem(R.string.contextmenu_copy, extra);
			dialog.addItem(R.string.contextmenu_copylink, extra);
			break;
		case WebView.HitTestResult.IMAGE_TYPE:
		case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
			dialog.setTitleText(extra);
			dialog.addItem(R.string.contextmenu_view_image, extra);
			dialog.addItem(R.string.contextmenu_download_image, extra);
			// An image inside a link also gets the link items, added after the image ones.
			if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
				dialog.addItem(R.string.contextmenu_openlink, extra);
				dialog.addItem(R.string.contextmenu_openlink_newwindow, extra);
				dialog.addItem(R.string.contextmenu_copylink, extra);
			}
			break;
		case WebView.HitTestResult.EMAIL_TYPE:
			dialog.setTitleText(extra);
			dialog.addItem(R.string.contextmenu_send_mail, extra);
			break;
		case WebView.HitTestResult.PHONE_TYPE:
			// Only the title is decoded; the items keep the raw extra.
			dialog.setTitleText(Uri.decode(extra));
			dialog.addItem(R.string.contextmenu_dial_dot, extra);
			dialog.addItem(R.string.contextmenu_add_contact, extra);
			break;
		default:
			dialog.setTitleText(((WebView) v).getTitle());
			dialog.addItem(R.id.title_bar_copy_page_url, null);
			break;
		}
		dialog.show();
		// Returning true consumes the press, so the view does no further long-click handling of
		// its own.
		return true;
	}
}
