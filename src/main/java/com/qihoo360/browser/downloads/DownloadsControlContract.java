package com.qihoo360.browser.downloads;

import android.net.Uri;

/**
 * Pauses (control 1) or runs (control 0) downloads: an update of column control, selected by _id.
 */
public final class DownloadsControlContract {
	public static final Uri CONTENT_URI = Uri.parse("content://downloads/control");
}
