/*
 * On click, opens UserDealStatementPreference with key user_privacy_statement; the intent is built
 * from the dialog's context and started from the preference's context.
 */
package com.qihoo360.browser.view;

import android.content.Intent;
import android.view.View;

/**
 * Opens the privacy statement from the user experience dialog.
 */
final class PrivacyLinkListener implements View.OnClickListener {
	private UserexperiencePreference preference;
	private CustomDialog dialog;

	PrivacyLinkListener(UserexperiencePreference preference, CustomDialog dialog) {
		this.preference = preference;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(dialog.getContext(), UserDealStatementPreference.class);
		intent.putExtra("key", "user_privacy_statement");
		preference.getContext().startActivity(intent);
	}
}
