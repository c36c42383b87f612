/*
 * Runs on the snapshot thread's looper and asks each request's BrowserActivity to capture the
 * given WebView there, instead of on the thread that called capture.
 */
package com.qihoo360.browser.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 异步截屏消息接收器
 * 
 */
final class SnapShotHandler extends Handler{

	private SnapShotLoader loader;

	public SnapShotHandler(SnapShotLoader snapShotLoader, Looper looper) {
		super(looper);
		this.loader = snapShotLoader;
	}

	@Override
	public final void handleMessage(Message msg) {
		final SnapShotRequest jobReq = (SnapShotRequest) msg.obj;
		jobReq.activity.captureSnapshot(jobReq.web);

	}

}
