/*
 * Passes the hash and file path from the broadcast to the UpdateManager that registered this
 * receiver, only when UPDATERSTATE names CheckMd5.
 */
package com.qihoo360.browser.updater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the downloaded package's MD5 from Md5CheckThread.
 */
final class Md5CheckReceiver extends BroadcastReceiver {
	private UpdateManager manager;

	Md5CheckReceiver(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Comparing from the constant side makes a missing extra give false rather than throw.
		if (UpdaterState.CheckMd5.toString().equals(intent.getStringExtra("UPDATERSTATE"))) {
			manager.onMd5Checked(intent.getStringExtra("LOCAL_DOWNLOAD_FILE_MD5"),
					intent.getStringExtra("LOCAL_DOWNLOAD_FILE_PATH_NAME"));
		}
	}
}
