package com.qihoo360.browser;

import android.content.DialogInterface;

import com.qihoo360.browser.view.CustomDialog;

/**
 * OK of the delete-all dialog: removes every download row, then closes the dialog.
 */
final class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
	private BrowserDownloadPage page;
	private CustomDialog dialog;

	DeleteAllConfirmListener(BrowserDownloadPage page, CustomDialog dialog) {
		this.page = page;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {
		page.deleteAllDownloads();
		dialog.dismiss();
	}
}
