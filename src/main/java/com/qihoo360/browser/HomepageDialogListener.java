package com.qihoo360.browser;

import android.content.DialogInterface;

/**
 * Both buttons of the homepage dialog: OK saves the checked text, Cancel keeps the old value.
 */
final class HomepageDialogListener implements DialogInterface.OnClickListener {
	private BrowserHomepagePreference preference;

	HomepageDialogListener(BrowserHomepagePreference preference) {
		this.preference = preference;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		preference.onDialogClosed(which == DialogInterface.BUTTON_POSITIVE);
		dialog.dismiss();
	}
}
