/*
 * When the register button is clicked, checks the form and starts a BookmarkRegisterTask with the
 * e-mail and password if both are valid. Otherwise it shows a toast for a bad e-mail. For a bad
 * password it clears both password fields and shows either a mismatch message or a length message.
 */
package com.qihoo360.browser.view;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.util.MessageHelper;

final class RegisterClickListener implements View.OnClickListener{
	final UrlBarController parent;
	
	private EditText emailEdit;
	private EditText passwordEdit;
	private EditText passwordConfirmEdit;
	
	RegisterClickListener(UrlBarController urlBarController, EditText emailEdit, EditText passwordEdit, EditText passwordConfirmEdit){
		this.parent = urlBarController;
		this.emailEdit = emailEdit;
		this.passwordEdit = passwordEdit;
		this.passwordConfirmEdit = passwordConfirmEdit;
	}
	
	@Override
	public final void onClick(View view) {
		String email = emailEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String passwordConfirm = passwordConfirmEdit.getText().toString();
		// The e-mail and password checks run again in the else branch, so each failing check gets
		// its own message.
		boolean valid = UrlBarController.isEmail(email) && UrlBarController.isPasswordValid(password, passwordConfirm);
		if(valid){
			new BookmarkRegisterTask(this, email, password).execute();
		}else{
			if(!UrlBarController.isEmail(email)){
				Toast.makeText(parent.urlBar.activity, R.string.bookmark_err_inconsistant_useraccount, Toast.LENGTH_SHORT).show();
			}
			if (!UrlBarController.isPasswordValid(password, passwordConfirm)) {
				passwordEdit.setText("");
				passwordConfirmEdit.setText("");
				// A mismatch takes priority. Example: "abc" and "abd" report inconsistency, while
				// "abc" typed twice reports an invalid length because it is shorter than 6
				// characters.
				int messageId = !password.equals(passwordConfirm)?R.string.bookmark_err_inconsistant_password:R.string.bookmark_err_invalid_length_password ;
				MessageHelper.getInstance().show(messageId);
			}
		}
	}
}
