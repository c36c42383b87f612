/*
 * Builds a themed dialog from the custom_dialog layout, with an icon, a title, a content frame and
 * three buttons that all start hidden. Callers fill the frame with a message or a custom view.
 * setPositiveButton and setNegativeButton reveal the first two buttons. One shared
 * DialogButtonListener sends their clicks to the stored listeners, and a null listener is replaced
 * by a dismiss-only default.
 */
package com.qihoo360.browser.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;

public final class CustomDialog extends Dialog {
	/**
	 * Shared by all instances and used when a button is given a null listener, so that button only
	 * dismisses the dialog.
	 */
	private static OnClickListener DEFAULT_CLICK_LISTENER = new DismissButtonListener();
	private TextView messageView;
	private Button button1, button2, button3;
	private ImageView iconView;
	private FrameLayout contentFrame;
	private TextView titleView;
	OnClickListener positiveListener, negativeListener;
	private boolean dismissOnTouch = false;

	/**
	 * The listener reads positiveListener and negativeListener only when a click happens, so
	 * setting a button after construction still takes effect.
	 */
	private View.OnClickListener buttonListener = new DialogButtonListener(this);

	public CustomDialog(Context context) {
		super(context);
		// The theme is set before setContentView so that the inflated layout picks up its styles.
		getContext().setTheme(R.style.custom_dialog);
		setContentView(R.layout.custom_dialog);
		iconView = (ImageView) findViewById(R.id.icon);
		titleView = (TextView) findViewById(R.id.title);

		contentFrame = (FrameLayout) findViewById(R.id.custom);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(buttonListener);
		button1.setVisibility(View.GONE);
		button2 = (Button) findViewById(R.id.button2);
		button2.setOnClickListener(buttonListener);
		button2.setVisibility(View.GONE);	
		button3 = (Button) findViewById(R.id.button3);
		button3.setOnClickListener(buttonListener);	
		button3.setVisibility(View.GONE);	
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Adds the view to the content frame at full width and content height; each call adds one more
	 * child and removes nothing first.
	 */
	public final void setCustomView(View v) {
		android.view.WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		contentFrame.addView(v, lp);
	}
	
	
	public final void setMessage(final int message) {
		setMessage(getContext().getResources().getString(message));
	}
	
	/**
	 * The first call inflates dialog_text into the content frame and keeps its TextView. Later
	 * calls only replace the text, so the message view is added once.
	 */
	public final void setMessage(CharSequence message) {
		if(messageView == null){
			LayoutInflater inflater = LayoutInflater.from(getContext());
			View textview = inflater.inflate (R.layout.dialog_text, contentFrame);
			messageView = (TextView)textview.findViewById(R.id.text);
		}
		messageView.setText(message);
		messageView.requestLayout();
	}

	@Override
	public final void setTitle(int resId) {
		titleView.setText(resId);
	}
	@Override
	public final void setTitle(CharSequence text){
		titleView.setText(text);
	}
	public final void setCustomLayout(int layoutResId) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(layoutResId, null);
		setCustomView(layout);
	}

	/**
	 * Shows the spacer only when both buttons 1 and 2 are visible. Nothing in this class hides it
	 * again, because the setters only ever make buttons visible.
	 */
	private void updateButtonSpacer() {
		if (button1.getVisibility() == View.VISIBLE
				&& button2.getVisibility() == View.VISIBLE) {
			findViewById(R.id.spacer12).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Example: setPositiveButton(R.string.ok, null) shows button1 with that text, and a click then
	 * dismisses the dialog through the default listener.
	 */
	public final void setPositiveButton(int textRes, OnClickListener listener) {
		button1.setText(textRes);
		button1.setVisibility(View.VISIBLE);
		if (listener != null) {
			this.positiveListener = listener;
		} else {
			this.positiveListener = DEFAULT_CLICK_LISTENER;
		}
		updateButtonSpacer();
	}

	public final void setNegativeButton(int textRes, OnClickListener listener) {
		button2.setText(textRes);
		button2.setVisibility(View.VISIBLE);
		if (listener != null) {
			this.negativeListener = listener;
		} else {
			this.negativeListener = DEFAULT_CLICK_LISTENER;
		}
		updateButtonSpacer();
	}

	/**
	 * When dismissOnTouch is set, any touch dismisses the dialog before normal touch handling
	 * continues.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (dismissOnTouch)
			dismiss();
		return super.onTouchEvent(event);
	}
}
