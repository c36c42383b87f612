/*
 * Each content change, including changes this process makes, becomes a zero-delay requestMessage
 * on the owner's handler.
 */
package com.qihoo360.browser;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Forwards every content change to the owner's handler as owner.requestMessage.
 */
final class ContentChangeObserver extends ContentObserver {
	private DownloadListAdapter owner;
	
	public ContentChangeObserver(DownloadListAdapter owner) {
		// A plain Handler binds to the constructing thread's Looper, so that thread must have one.
		super(new Handler());
		this.owner = owner;
	}
	
	@Override
	public final boolean deliverSelfNotifications() {
		return true;
	}
	
	@Override
	public final void onChange(boolean selfChange) {
		owner.handler.sendEmptyMessageDelayed(owner.requestMessage, 0);
	}
}
