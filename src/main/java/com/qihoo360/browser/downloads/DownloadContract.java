package com.qihoo360.browser.downloads;

import android.net.Uri;

/**
 * The device's download manager: its rows and status codes (190 pending, 192 running, 193 paused,
 * 194 waiting, 2xx success, 4xx and 5xx error).
 */
public final class DownloadContract {
	public static final Uri CONTENT_URI = Uri.parse("content://downloads/download");

	public static boolean isStatusSuccess(int status) {
		return status >= 200 && status < 300;
	}

	public static boolean isStatusError(int status) {
		return status >= 400 && status < 600;
	}

	// Completed means finished either way, successfully or with an error.
	public static boolean isStatusCompleted(int status) {
		return isStatusSuccess(status) || isStatusError(status);
	}
}
