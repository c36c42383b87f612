/*
 * Hashes one file on its own thread and broadcasts the CheckMd5 state, the hash and the path.
 * Nothing is sent when the path is null or the hash comes back null. Any exception ends the run
 * without a broadcast.
 */
package com.qihoo360.browser.updater;

import android.content.Context;
import android.content.Intent;

final class Md5CheckThread extends Thread {
	private String filePath;
	private Context context;

	Md5CheckThread(String filePath, Context context) {
		this.filePath = filePath;
		this.context = context;
	}

	@Override
	public final void run() {
		if (filePath != null) {
			try {
				String fileMd5 = Md5Utils.fileMd5(filePath);
				if (fileMd5 != null) {
					Intent intent = new Intent("UPDATER_BROADCAST_INENT");
					// setPackage limits delivery to receivers in this app's own package.
					intent.setPackage(context.getPackageName());
					intent.putExtra("UPDATERSTATE", UpdaterState.CheckMd5.toString());
					intent.putExtra("LOCAL_DOWNLOAD_FILE_MD5", fileMd5);
					intent.putExtra("LOCAL_DOWNLOAD_FILE_PATH_NAME", filePath);
					context.sendBroadcast(intent);
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}
}
