/*
 * Content observer for a single download row shown on the download page. Each change re-queries
 * that row's status. Once the status counts as completed, it unregisters the page's observer and
 * posts a ContextMenuReopener to the page's list view, so the follow-up UI work runs on that
 * view's message queue.
 */
package com.qihoo360.browser;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import com.qihoo360.browser.downloads.DownloadContract;

final class DownloadStatusObserver extends ContentObserver {
	final BrowserDownloadPage page;
	final Uri uri;

	public DownloadStatusObserver(BrowserDownloadPage page, Uri uri) {
		// The Handler binds to the constructing thread's looper, so onChange runs on that thread.
		super(new Handler());
		this.page = page;
		this.uri = uri;
	}

	@Override
	public final boolean deliverSelfNotifications() {
		return false;
	}

	@Override
	public final void onChange(boolean selfChange) {
		Cursor cursor = null;
		try {
			cursor = page.getContentResolver().query(uri,
					new String[]{"status"}, null, null, null);
			// Stop observing once the download has finished.
			if (cursor.moveToFirst()
					&& DownloadContract.isStatusCompleted(cursor.getInt(0))) {
				page.getContentResolver()
						.unregisterContentObserver(page.observer);
				page.listView.post(new ContextMenuReopener(this));
			}
		} catch (IllegalStateException ex) {
		} finally {
			// The cursor is closed on every path, including when an IllegalStateException was
			// swallowed.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
