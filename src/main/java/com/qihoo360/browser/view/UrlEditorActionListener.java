package com.qihoo360.browser.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class UrlEditorActionListener implements TextView.OnEditorActionListener {
	private UrlBar urlBar;
	
	UrlEditorActionListener(UrlBar urlBar) {
		super();
		this.urlBar = urlBar;
	}
	@Override
	public final boolean onEditorAction(TextView view, int actionId,
			KeyEvent event) {
		boolean ret = false;
		// Accepts IME Go or a hardware Enter. The event can be null for IME actions, so it is
		// checked before use. An Enter comes as a key-down and a key-up: only the key-down goes,
		// and both are consumed.
		if (actionId == EditorInfo.IME_ACTION_GO
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				String url = urlBar.urlEdit.getText().toString();
				UrlBar.gotoUrl(urlBar, url);
			}
			ret = true;
		}
		return ret;
	}

}
