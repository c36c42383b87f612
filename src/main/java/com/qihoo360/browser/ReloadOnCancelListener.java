/*
 * Cancel handler for the reload dialog. It clears the activity's reload dialog and pending state
 * through static setters. Only when reload was set does it call reloadPending with the activity's
 * pending URL, title and data.
 */
package com.qihoo360.browser;

import android.content.DialogInterface;

final class ReloadOnCancelListener implements DialogInterface.OnCancelListener {
	private BrowserActivity activity;
	private boolean reload;
	ReloadOnCancelListener(BrowserActivity activity, boolean reload) {
		this.activity = activity;
		this.reload = reload;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		BrowserActivity.setReloadDialog(this.activity, null);
		BrowserActivity.setPendingState(this.activity, null);
		if (reload) {
			activity.reloadPending(activity.pendingUrl, activity.pendingTitle, activity.pendingData);
		}
	}
}
