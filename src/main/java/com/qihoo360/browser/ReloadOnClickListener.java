/*
 * Button handler for the reload dialog, whichever button is pressed. It clears the reload dialog
 * and pending state, and calls reloadPending with the pending URL, title and data only when reload
 * was set.
 */
package com.qihoo360.browser;

import android.content.DialogInterface;

final class ReloadOnClickListener implements DialogInterface.OnClickListener {
	private BrowserActivity activity;
	private boolean reload;
	ReloadOnClickListener(BrowserActivity activity, boolean reload) {
		this.activity = activity;
		this.reload = reload;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BrowserActivity.setReloadDialog(this.activity, null);
		BrowserActivity.setPendingState(this.activity, null);
		if (reload) {
			activity.reloadPending(activity.pendingUrl, activity.pendingTitle, activity.pendingData);
		}
	}
}
