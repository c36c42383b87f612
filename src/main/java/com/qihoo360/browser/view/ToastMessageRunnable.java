/*
 * When run, shows a long toast with the stored message in the activity of the controller's url
 * bar; that activity is looked up at run time, not at construction.
 */
package com.qihoo360.browser.view;

import android.widget.Toast;

final class ToastMessageRunnable implements Runnable{
	private UrlBarController  urlBarController;
	private String message;
	
	ToastMessageRunnable(UrlBarController urlBarController,String msg){
		this.urlBarController = urlBarController;
		this.message = msg;
	}
	
	@Override
	public final void run() {
	    Toast.makeText(urlBarController.urlBar.activity, message,
	        Toast.LENGTH_LONG).show();
	}
}
