package com.qihoo360.browser.view;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.qihoo.androidpadbrowser.R;

/**
 * Updates the login button by message code: 1 shows the online icon; 2 shows the logged-out icon
 * and drops avatar state; 4 shows the avatar; 8 shows the user image; 5 opens the verification
 * dialog; 6 shows verificationCodeBitmap in that dialog.
 */
final class UrlBarHandler extends Handler {
	private UrlBar urlBar;
	UrlBarHandler(UrlBar urlBar){
		this.urlBar = urlBar;
	}
	
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			urlBar.loginButton.setImageResource(R.drawable.user_online_button);
		} else if (msg.what == 2) {
			urlBar.loginButton.setImageResource(R.drawable.user_button);
			urlBar.userImageBitmap = null;
			urlBar.avatarBitmap = null;
			urlBar.avatarLoaded = false;
		} else if (msg.what == 4) {
			// Codes 4, 8 and 6 do nothing while their bitmap, or the dialog, is null.
			if (urlBar.avatarBitmap != null) {
				urlBar.loginButton.setImageBitmap(urlBar.avatarBitmap);
			}
		} else if (msg.what == 8) {
			if (urlBar.userImageBitmap != null) {
				urlBar.loginButton.setImageBitmap(urlBar.userImageBitmap);
			}
		} else if (msg.what == 5) {
			urlBar.verificationDialog = urlBar.createVerificationDialog();
			urlBar.verificationDialog.show();
			urlBar.dismissLoading();
		} else if (msg.what == 6) {
			if ((urlBar.verificationCodeBitmap != null) && (urlBar.verificationDialog != null)) {
				((ImageView) urlBar.verificationDialog.findViewById(R.id.verification_code))
						.setImageBitmap(urlBar.verificationCodeBitmap);
			}
		}
	}
}
