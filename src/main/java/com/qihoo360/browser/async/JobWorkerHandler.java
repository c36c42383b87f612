package com.qihoo360.browser.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 异步任务消息接收器
 * 
 */
final class JobWorkerHandler extends Handler {

	private AsyncJobHandler owner;

	public JobWorkerHandler(AsyncJobHandler handler, Looper looper) {
		super(looper);
		owner = handler;
	}

	@Override
	public final void handleMessage(Message msg) {
		JobMessage jm = (JobMessage) msg.obj;
		Object result = null;
		try {
			// A run() that throws an Exception is logged and still replies, so onResult then
			// receives null.
			result = jm.job.run();
		} catch (Exception e) {
			e.printStackTrace();
		}

		final Message reply = jm.replyHandler.obtainMessage(1);
		jm.result = result;
		reply.obj = jm;
		reply.sendToTarget();
	}

}
