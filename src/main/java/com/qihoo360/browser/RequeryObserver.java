package com.qihoo360.browser;

import android.database.DataSetObserver;

/**
 * Regroups the download list whenever its cursor was read again (a pulse, or the activity's
 * requery of its managed cursor on restart).
 */
final class RequeryObserver extends DataSetObserver {
	private DownloadListAdapter adapter;

	RequeryObserver(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onChanged() {
		adapter.rebuild();
	}
}
