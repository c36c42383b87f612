package com.qihoo360.browser;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the page's touches to the window's gesture detector; the page still gets them.
 */
final class PageTouchListener implements View.OnTouchListener {
	private BrowserActivity activity;

	PageTouchListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		activity.gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.endGesture();
		}
		return false;
	}
}
