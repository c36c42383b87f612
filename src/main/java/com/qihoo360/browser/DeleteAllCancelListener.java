package com.qihoo360.browser;

import android.content.DialogInterface;

import com.qihoo360.browser.view.CustomDialog;

/**
 * Cancel of the delete-all dialog: closes it and keeps the downloads.
 */
final class DeleteAllCancelListener implements DialogInterface.OnClickListener {
	private BrowserDownloadPage page;
	private CustomDialog dialog;

	DeleteAllCancelListener(BrowserDownloadPage page, CustomDialog dialog) {
		this.page = page;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {
		dialog.dismiss();
	}
}
