package com.qihoo360.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.qihoo.androidpadbrowser.R;

/**
 * Holds the navigation page's two web views: wv1 the online navigation page, wv2 the local one
 * shown until wv1 has loaded.
 */
public class ShadeWebView extends FrameLayout {

	public ShadeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		((WebView) findViewById(R.id.wv1)).loadUrl("http://nav.example/mobile/andriodpad.html");
	}
}
