/*
 * Polls for updates forever on its own thread. Each pass sleeps UpdateManager.startDelay, requests
 * an update check if an active network is available, then sleeps checkInterval.
 */
package com.qihoo360.browser.updater;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkWatchThread extends Thread {
	private Context context;

	NetworkWatchThread(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		// Runs forever: after each delay, checks for updates whenever a network is available.
		while (true) {
			try {
				// The start delay repeats on every pass, so one cycle lasts startDelay plus
				// checkInterval. An interrupt during this sleep lands in the outer catch, and the
				// loop starts over.
				Thread.sleep(UpdateManager.startDelay);
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null && ni.isAvailable()) {
					UpdateManager.getInstance(context).checkUpdate();
				}
				try {
					Thread.sleep(UpdateManager.checkInterval);
				} catch (InterruptedException ie) {
					ie.getMessage();
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}
}
