package com.qihoo360.browser;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Tells the waiting pages that bookmarks or history changed, on the thread that built it.
 */
final class HistoryChangeObserver extends ContentObserver {
	HistoryChangeObserver() {
		super(new Handler());
	}

	@Override
	public final void onChange(boolean selfChange) {
		CombinedBookmarkHistoryActivity.getListenerSet().notifyListeners();
	}
}
