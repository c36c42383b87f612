/*
 * Horizontal bar whose inner view's width follows a 0–100 progress value as a share of its
 * container's width.
 */
package com.qihoo360.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qihoo.androidpadbrowser.R;

public class GestureProgressBar extends LinearLayout {
	private LinearLayout progressContainer;
	private LinearLayout progressBar;

	public GestureProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.gesture_progress_bar,
				this, true);
		progressContainer = (LinearLayout) this
				.findViewById(R.id.progress_container);
		progressBar = (LinearLayout) this.findViewById(R.id.gesture_progress_bar);
	}

	public final void setProgress(int progress) {
		ViewGroup.LayoutParams params = progressBar.getLayoutParams();
		// Values at or below 0 collapse the bar, and values of 100 or more fill the container.
		// Both ends also switch to the right-edge background; values in between leave the
		// background unchanged.
		if (progress <= 0) {
			params.width = 0;
			progressBar.setBackgroundResource(R.drawable.gesture_bottombar_right_bg);
		} else if (progress < 100 && progress > 0) {
			// Uses the container's last laid-out width, which is 0 before the first layout. With
			// width 400 and progress 25, the bar becomes 100 px wide.
			params.width = (int) ((float) progress / 100.0F * progressContainer
					.getWidth());
		} else {
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			progressBar.setBackgroundResource(R.drawable.gesture_bottombar_right_bg);
		}
		// Editing the params in place does not trigger a new layout, so one is requested here.
		progressBar.requestLayout();
	}
}
