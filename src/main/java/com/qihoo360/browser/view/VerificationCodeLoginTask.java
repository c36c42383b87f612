/*
 * onPreExecute runs on the UI thread and shows the url bar's loading dialog with the logging-in
 * message. doInBackground then calls login and, for any non-zero code, shows a toast with that
 * code's error text. The loading dialog is dismissed in doInBackground whether or not the login
 * succeeds.
 */
package com.qihoo360.browser.view;

import android.os.AsyncTask;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.bookmark.AccountManager;
import com.qihoo360.browser.util.ToastHelper;

/**
 * Repeats the login with the name and password kept in urlBar.loginName and loginPassword, plus
 * the entered verification code.
 */
final class VerificationCodeLoginTask extends AsyncTask {

	private VerificationDialogClickListener  verificationDialogClickListener;

	private String code;
	
	VerificationCodeLoginTask(VerificationDialogClickListener verificationDialogClickListener ,String code){
		this.verificationDialogClickListener = verificationDialogClickListener;
		this.code = code;
	}

   
	protected final Object doInBackground(Object[] params) {
		int errCode = AccountManager.getInstance().login(verificationDialogClickListener.urlBar.loginName,
				verificationDialogClickListener.urlBar.loginPassword, code);
		// Zero means success, so only other codes are turned into a message.
		if (errCode != 0) {
			ToastHelper.showToast(AccountManager.getInstance().getErrorMessage(errCode), verificationDialogClickListener.urlBar.activity);
		}
		verificationDialogClickListener.urlBar.dismissLoading();
		return null;
	}

	@Override
	protected final void onPreExecute() {
		verificationDialogClickListener.urlBar.loginProgressDialog.setMessage(verificationDialogClickListener.urlBar.getResources().getString(
				R.string.user_loging));
		verificationDialogClickListener.urlBar.loginProgressDialog.show();
	}
}
