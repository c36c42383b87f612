package com.qihoo360.browser;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.qihoo.androidpadbrowser.R;

/**
 * The settings screen; the page the browser shows comes in as "currentPage".
 */
public class BrowserPreferencesPage extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.browser_preferences);
		((BrowserHomepagePreference) findPreference("homepage")).homepage = getIntent()
				.getStringExtra("currentPage");
	}
}
