/*
 * Runs on the AsyncJobHandler worker looper: executes each job's run and posts the result back to
 * the job's reply handler.
 */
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
		JobMessage jobMessage = (JobMessage) msg.obj;
		// A run that throws leaves result null, yet a reply is still sent, so onResult is called
		// with null.
		Object result = null;
		try {
			result = jobMessage.job.run();
		} catch (Exception e) {
			e.printStackTrace();
		}

		final Message reply = jobMessage.replyHandler.obtainMessage(1);
		jobMessage.result = result;
		reply.obj = jobMessage;
		reply.sendToTarget();
	}

}
