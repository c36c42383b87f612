/*
 * Logs in with the given credentials. onPreExecute shows a progress dialog, and doInBackground
 * calls AccountManager.login, reports a failure, and then closes the login dialog and the progress
 * dialog whatever the result.
 */
package com.qihoo360.browser.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.bookmark.AccountManager;
import com.qihoo360.browser.util.MessageHelper;

final class LoginTask extends AsyncTask {
	private UrlBar urlBar;
	private ProgressDialog progressDialog;
	private String username;
	private String password;
	
	LoginTask(UrlBar urlBar, String username, String password) {
		super();
		this.urlBar = urlBar;
		this.username = username;
		this.password = password;
		this.progressDialog = new ProgressDialog(this.urlBar.activity);
	}
	
	 @Override
	 protected final Object doInBackground(Object[] objs) {
		int errCode = AccountManager.getInstance().login(username, password);
		if (errCode != 0) {
			// Code 5010 is passed to the bar's handler as message 5. Every other nonzero code is
			// turned into text through getErrorMessage and shown with MessageHelper.
			if (errCode == 5010) {
				urlBar.handler.sendEmptyMessage(5);
			} else {
				String errMsg = AccountManager.getInstance().getErrorMessage(errCode);
     			MessageHelper.showMessage(errMsg, urlBar.activity);
			}
		}
		 // The login dialog may be null or already hidden, so it is dismissed only while it is
		 // showing.
		 if (urlBar.loginDialog != null && urlBar.loginDialog.isShowing()) {
			 urlBar.loginDialog.dismiss();
		 }
		 progressDialog.dismiss();
		return null;
	}
	@Override
	protected final void onPreExecute() {
		progressDialog.setMessage(urlBar.getResources().getString(R.string.user_loging));
		progressDialog.show();
	}
}
