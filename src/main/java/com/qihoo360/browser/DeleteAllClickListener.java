package com.qihoo360.browser;

import android.view.View;

/**
 * The download page's delete button: asks before every download is removed.
 */
final class DeleteAllClickListener implements View.OnClickListener {
	private BrowserDownloadPage page;

	DeleteAllClickListener(BrowserDownloadPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		page.showDeleteAllDialog();
	}
}
