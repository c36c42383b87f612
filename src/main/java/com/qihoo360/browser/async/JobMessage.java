/*
 * Carries one job and its argument to the worker thread, and brings back the job's result, which
 * JobWorkerHandler fills in after run.
 */
package com.qihoo360.browser.async;

import android.os.Handler;

/**
 * 异步任务消息体
 * 
 * 
 */
final class JobMessage {
	
	private AsyncJobHandler owner;
	Handler replyHandler;
	AsyncJob job;
	Object result;
	Object argument;

	JobMessage(AsyncJobHandler owner, AsyncJob job, Handler reply, Object argument) {
		this.owner = owner;
		this.job = job;
		replyHandler = reply;
		this.argument = argument;

	}

}
