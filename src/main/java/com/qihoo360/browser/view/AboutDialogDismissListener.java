/*
 * Closes the PreferenceAboutDlgHelp screen by calling its finish method whenever the dialog this
 * listener is attached to is dismissed.
 */
package com.qihoo360.browser.view;

import android.content.DialogInterface;

final class AboutDialogDismissListener implements DialogInterface.OnDismissListener{
	private PreferenceAboutDlgHelp aboutDlgHelp;
	
	AboutDialogDismissListener(PreferenceAboutDlgHelp aboutDlgHelp){
		this.aboutDlgHelp = aboutDlgHelp;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		aboutDlgHelp.finish();
	}
}
