package com.qihoo360.browser;

import android.view.View;

/**
 * Puts the page the browser shows into the homepage field.
 */
final class UseCurrentPageListener implements View.OnClickListener {
	private BrowserHomepagePreference preference;

	UseCurrentPageListener(BrowserHomepagePreference preference) {
		this.preference = preference;
	}

	@Override
	public final void onClick(View view) {
		preference.getEditText().setText(preference.homepage);
	}
}
