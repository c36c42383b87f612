/*
 * Lazily created singleton that owns a dedicated HandlerThread for snapshots. capture wraps the
 * WebView and activity in a SnapShotRequest and posts it to SnapShotHandler on that thread, until
 * release stops the thread.
 */
package com.qihoo360.browser.async;

import android.content.AsyncQueryHandler;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.qihoo360.browser.BrowserActivity;

public final class SnapShotLoader {
	
	private static SnapShotLoader instance = null;
	
	private Looper looper = null;
	private Handler handler = null;

	private SnapShotLoader(){
			HandlerThread thread = new HandlerThread("AsyncSnapShotHandler");
			thread.start();
			
			looper = thread.getLooper();

		handler = new SnapShotHandler(this, looper);
	}
	
	public static final SnapShotLoader getInstance(){
		synchronized (AsyncQueryHandler.class) {

			if (instance == null) {
				instance = new SnapShotLoader();
			}
		}
		return instance;
	}
	
	public final void capture(final WebView web, final BrowserActivity activity) {
		final Message msg = handler.obtainMessage(1);
		msg.obj = new SnapShotRequest(this,web, activity);
		msg.sendToTarget();
	}
	
	/**
	 * 停止截屏线程
	 */
	public final void release(){
		// Clearing instance makes the next getInstance build a new loader with a fresh thread
		// after this one's looper quits.
		instance = null;
		looper.quit();
	}

	
	
	
}
