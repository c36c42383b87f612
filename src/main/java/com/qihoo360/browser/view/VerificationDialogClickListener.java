/*
 * Handles both buttons of the verification dialog. OK reads the typed code, shows a login progress
 * dialog and starts VerificationCodeLoginTask with that code. Every button then dismisses
 * urlBar.verificationDialog.
 */
package com.qihoo360.browser.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.qihoo.androidpadbrowser.R;

final class VerificationDialogClickListener implements
		DialogInterface.OnClickListener {
	final UrlBar urlBar;
	VerificationDialogClickListener(UrlBar urlBar) {
		super();
		this.urlBar = urlBar;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:{
			EditText ed = (EditText) urlBar.verificationDialog.findViewById(R.id.input_code);
            String verifyCode = ed.getText().toString();
            // The progress dialog is stored on UrlBar so that dismissLoading can close it later.
            urlBar.loginProgressDialog = new ProgressDialog(urlBar.getContext());
            urlBar.loginProgressDialog.setMessage(urlBar.getResources().getString(R.string.user_loging));
            urlBar.loginProgressDialog.show();
            new VerificationCodeLoginTask(this, verifyCode).execute(new Void[0]);
			break;
            }
		case DialogInterface.BUTTON_NEGATIVE:
		default:
			break;
		}
		// Runs after the switch for every button and reads urlBar.verificationDialog, which must
		// be set before any click.
		urlBar.verificationDialog.dismiss();
	}
}
