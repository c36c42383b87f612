/*
 * For a logged-in account, fetches only the avatar in the background. It stores the avatar on
 * UrlBar with avatarLoaded set and posts code 4 to the bar's handler.
 */
package com.qihoo360.browser.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.qihoo360.browser.bookmark.AccountManager;

final class LoadAvatarTask extends AsyncTask {
	private UrlBar urlBar;

	LoadAvatarTask(UrlBar urlBar) {
		super();
		this.urlBar = urlBar;
	}
	private Void loadAvatar() {
        if (AccountManager.getInstance().isLoggedIn()) {
	        try {
	            Bitmap avatar = AccountManager.getInstance().getAvatar();
	            if (avatar != null) {
	                // Login is re-checked after the download: if the account logged out meanwhile,
	                // the bitmap is dropped and no message is sent.
	                if (!AccountManager.getInstance().isLoggedIn()) return null;
	                urlBar.avatarBitmap = avatar;
	                urlBar.avatarLoaded = true;
	                urlBar.handler.sendEmptyMessage(4);
	            }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
        }
        return null;
	
	}
	@Override
	protected final Object doInBackground(Object[] args) {
        return loadAvatar();
	}
}
