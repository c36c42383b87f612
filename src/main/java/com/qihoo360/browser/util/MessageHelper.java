package com.qihoo360.browser.util;

import android.app.Activity;
import android.content.Context;

/**
 * Shows messages as toasts; showMessage may be called from a background thread.
 */
public final class MessageHelper {
	private static MessageHelper instance;
	private static Context appContext;

	/** Called once by the main window so that show(int) has a context. */
	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static MessageHelper getInstance() {
		if (instance == null) {
			instance = new MessageHelper();
		}
		return instance;
	}

	public static void showMessage(String message, Activity activity) {
		activity.runOnUiThread(new ToastTask(activity, message));
	}

	public final void show(int resId) {
		ToastHelper.showToast(resId, appContext);
	}
}
