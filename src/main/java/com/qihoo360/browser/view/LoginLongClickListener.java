package com.qihoo360.browser.view;

import android.app.Dialog;
import android.view.View;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.bookmark.AccountManager;

/**
 * A long press on the login button while logged in opens the account menu (set photo, log out,
 * cancel), kept in urlBar.alertDialog; its buttons go to urlBar.clickListener.
 */
final class LoginLongClickListener implements View.OnLongClickListener {
	private UrlBar urlBar;

	LoginLongClickListener(UrlBar urlBar) {
		this.urlBar = urlBar;
	}

	@Override
	public final boolean onLongClick(View view) {
		if (!AccountManager.getInstance().isLoggedIn()) {
			return false;
		}
		urlBar.alertDialog = new Dialog(urlBar.activity, R.style.dialog);
		urlBar.alertDialog.setContentView(R.layout.exit_online_bookmark_menu);
		urlBar.alertDialog.findViewById(R.id.exit_online_bookmark_menu_setphoto).setOnClickListener(urlBar.clickListener);
		urlBar.alertDialog.findViewById(R.id.exit_online_bookmark_menu_exit).setOnClickListener(urlBar.clickListener);
		urlBar.alertDialog.findViewById(R.id.exit_online_bookmark_menu_cancel).setOnClickListener(urlBar.clickListener);
		urlBar.alertDialog.show();
		return true;
	}
}
