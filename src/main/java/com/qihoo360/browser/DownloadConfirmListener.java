/*
 * Holds a download's title, URL, referrer, user agent and length until the user confirms. A click
 * dismisses the activity's confirmDialog, then starts a DownloadTask.
 */
package com.qihoo360.browser;

import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	final BrowserActivity activity;
	final String title;
	final String url;
	final String referrer;
	final String userAgent;
	final long contentLength;
	
	DownloadConfirmListener(BrowserActivity activity, String title, String url, String referrer, String userAgent, long contentLength) {
		this.activity = activity;
		this.title = title;
		this.url = url;
		this.referrer = referrer;
		this.userAgent = userAgent;
		this.contentLength = contentLength;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.confirmDialog != null)
			activity.confirmDialog.dismiss();
		// The empty Void array fills execute's varargs. The task gets this listener and reads the
		// download details from its fields.
		new DownloadTask(this).execute(new Void[0]);
	}
}
