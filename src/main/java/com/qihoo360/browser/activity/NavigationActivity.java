/*
 * Activity with no behaviour beyond the base onCreate; it sets no content view.
 */
package com.qihoo360.browser.activity;

import android.app.Activity;
import android.os.Bundle;

public class NavigationActivity extends Activity {
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
