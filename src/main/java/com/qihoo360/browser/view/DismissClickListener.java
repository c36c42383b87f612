/*
 * Closes the CustomDialog it was built with on any click, whichever view the listener is attached
 * to.
 */
package com.qihoo360.browser.view;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	private CustomDialog dialog;
    private AboutPreference preference;
	
	DismissClickListener(AboutPreference preference, CustomDialog dialog) {
		super();
		this.preference = preference;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View view) {
        dialog.dismiss();
	}
}
