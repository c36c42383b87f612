/*
 * Button handler that dismisses the activity's confirmDialog if one exists. The field is read at
 * click time, so it closes whatever dialog is stored then.
 */
package com.qihoo360.browser;

import android.content.DialogInterface;

final class DismissConfirmDialogListener implements DialogInterface.OnClickListener {
	private BrowserActivity activity;
	DismissConfirmDialogListener(BrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.confirmDialog != null)
			activity.confirmDialog.dismiss();
	}
}
