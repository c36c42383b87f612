package com.qihoo360.browser.async;

/**
 * 异步任务回调
 * 
 * 
 */
public interface AsyncJob {
	
	/**
	 * 异步任务入口
	 * @return object传递给onResult
	 */
	Object run();
	
	/**
	 * run的返回值在onResult中取出
	 */
    void onResult(Object result);

}
