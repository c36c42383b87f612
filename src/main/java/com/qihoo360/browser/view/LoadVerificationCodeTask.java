/*
 * Downloads the verification-code image into UrlBar.verificationCodeBitmap off the UI thread, then
 * posts code 6 to the bar's handler even when the image is null.
 */
package com.qihoo360.browser.view;

import android.os.AsyncTask;

import com.qihoo360.browser.bookmark.AccountManager;

final class LoadVerificationCodeTask extends AsyncTask {
	private UrlBar urlBar;

	LoadVerificationCodeTask(UrlBar urlBar) {
		super();
		this.urlBar = urlBar;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		urlBar.verificationCodeBitmap = AccountManager.getInstance().getVerificationCodeImage();
		urlBar.handler.sendEmptyMessage(6);
		return null;
	}
}
