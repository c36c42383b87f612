/*
 * Counts bookmarks on a background thread through the BookmarkDbHelper host, then passes the count
 * to the host's countPopup on the UI thread in onPostExecute.
 */
package com.qihoo360.browser.bookmark;

import android.os.AsyncTask;

/**
 * 刷新bookmark在界面上的计数PopUp Task
 * 
 * 
 */
final class CountTask extends AsyncTask {

	private BookmarkDbHelper host;

	CountTask(BookmarkDbHelper host) {
		this.host = host;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return host.countBookmarks();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer c = (Integer) result;

		host.countPopup.updateCount(c.intValue());
	}

}
