/*
 * Login callback that UrlBar registers with AccountManager. On login it stores the user image and
 * posts 8 or 1 to the bar's handler, as LoadAccountImagesTask does. It then shows a success toast,
 * starts an avatar load and sends bus message 2000.
 */
package com.qihoo360.browser.view;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.bookmark.AccountManager;
import com.qihoo360.browser.bookmark.LoginCallback;
import com.qihoo360.browser.message.MessageBus;

final class LoginCallbackListener implements LoginCallback {
	LoginCallbackListener(UrlBar urlBar) {
		super();
		this.urlBar = urlBar;
	}

	private UrlBar urlBar;

	@Override
	public final void onLogin(AccountManager accountManager) {
		urlBar.userImageBitmap = accountManager.getUserImage();
		if (urlBar.userImageBitmap != null) {
			urlBar.handler.sendEmptyMessage(8);
		}else {
			urlBar.handler.sendEmptyMessage(1);
		}
		UrlBarController controller = urlBar.clickListener;
		String message = urlBar.activity.getString(R.string.login_password_success);
		// Posting through runOnUiThread keeps the toast on the main thread whichever thread calls
		// onLogin.
		controller.urlBar.activity.runOnUiThread(new ToastMessageRunnable(controller, message));
		urlBar.loadAvatar();
		// The left pane collapses to its root buttons, the online favourites among them.
		MessageBus.getInstance().send(2000);
	}

}
