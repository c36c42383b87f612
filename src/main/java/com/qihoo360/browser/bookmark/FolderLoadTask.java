/*
 * Runs the host BookmarkDbHelper's loadFolders on a background thread and returns null, with no
 * result handling afterwards.
 */
package com.qihoo360.browser.bookmark;

import android.os.AsyncTask;

/**
 * 收藏夹加载Task
 * 
 *
 */
final class FolderLoadTask extends AsyncTask {
	
   private BookmarkDbHelper host;
	
    FolderLoadTask(BookmarkDbHelper host){
    	this.host = host;
    }

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		this.host.loadFolders();
		return null;
	}

}
