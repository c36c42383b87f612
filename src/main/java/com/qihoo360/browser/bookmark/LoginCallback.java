package com.qihoo360.browser.bookmark;

/**
 * Told by AccountManager after each successful login.
 */
public interface LoginCallback {
	void onLogin(AccountManager accountManager);
}
