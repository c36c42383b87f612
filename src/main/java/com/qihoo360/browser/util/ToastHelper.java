package com.qihoo360.browser.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows a short toast from any thread; off the main thread it is posted there.
 */
public final class ToastHelper {

	public static void showToast(int resId, Context context) {
		showToast(context.getString(resId), context);
	}

	public static void showToast(String text, Context context) {
		ToastTask task = new ToastTask(context, text);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}
}
