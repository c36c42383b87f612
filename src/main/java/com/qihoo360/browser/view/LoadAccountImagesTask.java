/*
 * For a logged-in account, fetches the user image and then the avatar from AccountManager in the
 * background. It stores both on the UrlBar and posts codes to the bar's handler: 8 if a user image
 * arrived, 1 if not, and 4 once an avatar is stored.
 */
package com.qihoo360.browser.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.qihoo360.browser.bookmark.AccountManager;

final class LoadAccountImagesTask extends AsyncTask {
	private UrlBar urlBar;

	LoadAccountImagesTask(UrlBar urlBar) {
		super();
		this.urlBar = urlBar;
	}
	private Void loadAccountImages() {
        Bitmap avatar = null;
        boolean isLogin = AccountManager.getInstance().isLoggedIn();
        try {
            if (isLogin) {
                urlBar.userImageBitmap = AccountManager.getInstance().getUserImage();
                if (urlBar.userImageBitmap != null) {
                    urlBar.handler.sendEmptyMessage(8);
                } else {
                    urlBar.handler.sendEmptyMessage(1);
                }
                avatar = AccountManager.getInstance().getAvatar();
                // Login is checked again after the avatar download, so a logout in the meantime
                // leaves avatarBitmap and avatarLoaded untouched.
                if (avatar != null && AccountManager.getInstance().isLoggedIn()) {
                    urlBar.avatarBitmap = avatar;
                    urlBar.avatarLoaded = true;
                    urlBar.handler.sendEmptyMessage(4);
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the task still returns null, and a
            // message already posted stays posted.
            e.printStackTrace();
        }
        return null;
    }
	@Override
	protected final Object doInBackground(Object[] args) {
        return loadAccountImages();
	}
}
