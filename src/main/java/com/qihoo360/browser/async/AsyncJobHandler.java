/*
 * Singleton that runs AsyncJob work on one background HandlerThread and hands results back to the
 * looper of whichever thread first called getInstance. execute posts a JobMessage to
 * JobWorkerHandler, which calls run on the worker thread and replies to this handler.
 * handleMessage here then calls onResult.
 */
package com.qihoo360.browser.async;

import android.content.AsyncQueryHandler;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 *异步任务调度器
 * 
 */
public class AsyncJobHandler extends Handler {
	
	private static AsyncJobHandler instance = null;
	private Looper looper = null;
	private Handler mWorkerHandler = null;
	private int mWorkerRef = 0;

	/**
	 * The worker thread is started once, inside the constructor of the single instance.
	 */
	private AsyncJobHandler() {
		synchronized (AsyncQueryHandler.class) {
			if (looper == null) {
				HandlerThread thread = new HandlerThread("AsyncJobHandler");
				thread.start();

				looper = thread.getLooper();
			}
		}

		mWorkerHandler = new JobWorkerHandler(this, looper);
	}

	/**
	 * 获得调度器
	 */
	public static final AsyncJobHandler getInstance() {
		synchronized (AsyncJobHandler.class) {
			if (instance == null) {
				instance = new AsyncJobHandler();
			}

			instance.mWorkerRef++;
		}

		return instance;
	}

	/**
	 * 执行异步任务
	 * 
	 * @param argument
	 *            传给任务的参数
	 */
	public final void execute(AsyncJob job, Object argument) {
		final Message msg = mWorkerHandler.obtainMessage(1);
		msg.obj = new JobMessage(this, job, this, argument);
		msg.sendToTarget();

	}

	@Override
	public void handleMessage(Message msg) {
		JobMessage jobMessage = (JobMessage) msg.obj;
		try {
			// Exceptions thrown by onResult are printed and swallowed, so a failing callback does
			// not stop this looper from delivering later results.
			jobMessage.job.onResult(jobMessage.result);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
