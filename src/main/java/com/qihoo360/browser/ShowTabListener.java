package com.qihoo360.browser;

import android.view.View;

/**
 * A tab button of the combined bookmarks and history page.
 */
final class ShowTabListener implements View.OnClickListener {
	private CombinedBookmarkHistoryActivity activity;
	private int index;

	ShowTabListener(CombinedBookmarkHistoryActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(View v) {
		activity.showTab(index);
	}
}
