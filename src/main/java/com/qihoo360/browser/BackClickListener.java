package com.qihoo360.browser;

import android.view.View;

/**
 * The download page's back button: closes the page.
 */
final class BackClickListener implements View.OnClickListener {
	private BrowserDownloadPage page;

	BackClickListener(BrowserDownloadPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		page.finish();
	}
}
