/*
 * Shows its text as a short toast through the given context; callers choose the thread it runs on.
 */
package com.qihoo360.browser.util;

import android.content.Context;
import android.widget.Toast;

final class ToastTask implements Runnable {
	private Context context;
	private String text;

	ToastTask(Context context, String text) {
		this.context = context;
		this.text = text;
	}

	@Override
	public final void run() {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
