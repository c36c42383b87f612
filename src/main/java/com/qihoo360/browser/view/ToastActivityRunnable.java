/*
 * When run, shows a long toast with the stored message in the stored activity, on whatever thread
 * runs it, such as one it is posted to.
 */
package com.qihoo360.browser.view;

import android.app.Activity;
import android.widget.Toast;

final class ToastActivityRunnable implements Runnable{
	private AvatarManager  avatarManager;
	private Activity activity;
	private String message;
	
	ToastActivityRunnable(AvatarManager avatarManager,Activity activity,String msg){
		this.avatarManager = avatarManager;
		this.activity = activity;
		this.message = msg;
	}
	
	@Override 
	public final void run() {
	    Toast.makeText(this.activity, this.message,
	        Toast.LENGTH_LONG).show();
	}
}
