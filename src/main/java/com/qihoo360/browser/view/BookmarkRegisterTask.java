/*
 * Runs account registration off the UI thread and reports the result on the registration dialog
 * held by the controller's parent. The flow runs onPreExecute (a "registering" toast), then
 * doInBackground (the register call), then onPostExecute, which branches on the returned code.
 * Either branch dismisses the register dialog.
 */
package com.qihoo360.browser.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.bookmark.AccountManager;
import com.qihoo360.browser.message.MessageBus;

/**
 * Registers through AccountManager in the background. After success, email and password go unchanged
 * to urlBar.login.
 */
final class BookmarkRegisterTask extends AsyncTask {
	private ProgressDialog progressDialog;
	private String email;
	private String password;
	private RegisterClickListener controller;
	
	BookmarkRegisterTask(RegisterClickListener controller, String email, String password) {
		super();
		this.controller = controller;
		this.email = email;
		this.password = password;
		this.progressDialog = new ProgressDialog(this.controller.parent.urlBar.activity);
	}
	
	@Override
	protected final Object doInBackground(Object[] args) {
        // The int error code is boxed so it can cross to onPostExecute through the raw Object
        // result.
        return Integer.valueOf(AccountManager.getInstance().register(email, password));
	}
	@Override
	protected final void onPostExecute(Object value) {
		int errCode = ((Integer) value).intValue();
		// Only 0 counts as success. On success the bus message 2000 is sent before the login task
		// is started.
		if (errCode == 0) {
			Toast.makeText(this.controller.parent.registerDialog.getContext(),  R.string.bookmark_register_success, Toast.LENGTH_SHORT).show();
			controller.parent.registerDialog.dismiss();
			MessageBus.getInstance().send(2000);
			controller.parent.urlBar.login(email, password);
		} else {
			// For any nonzero code the dialog is closed first. The toast then shows the text that
			// AccountManager.getErrorMessage maps from that code.
			controller.parent.registerDialog.dismiss();
		Toast.makeText(this.controller.parent.registerDialog.getContext(), 
				AccountManager.getInstance().getErrorMessage(errCode),Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected final void onPreExecute() {
		Toast.makeText(this.controller.parent.registerDialog.getContext(),  R.string.bookmark_registering, Toast.LENGTH_SHORT).show();
	}
}
