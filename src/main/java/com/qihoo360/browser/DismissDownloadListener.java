/*
 * Button handler that sends the page's context-row broadcast with true and then dismisses the
 * dialog stored at construction. It uses this.dialog because the onClick parameter shadows the
 * field.
 */
package com.qihoo360.browser;

import android.content.DialogInterface;

import com.qihoo360.browser.view.CustomDialog;

final class DismissDownloadListener implements DialogInterface.OnClickListener {
	private ContextMenuItemListener owner;
	private CustomDialog dialog;
	DismissDownloadListener(ContextMenuItemListener owner, CustomDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BrowserDownloadPage.sendContextRowBroadcast(owner.page, true);
		this.dialog.dismiss();
	}
}
