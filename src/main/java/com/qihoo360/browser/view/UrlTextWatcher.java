/*
 * On each edit of the url field, refreshes history suggestions while the field has focus and picks
 * between the search-engine icon and the web icon. afterTextChanged and beforeTextChanged do
 * nothing.
 */
package com.qihoo360.browser.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.URLUtil;

final class UrlTextWatcher implements TextWatcher {
	UrlTextWatcher(UrlBar urlBar) {
		super();
		this.urlBar = urlBar;
	}
	final UrlBar urlBar;
	
	@Override
	public final void afterTextChanged(Editable s) {
		// nothing to do
	}
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// nothing to do
	}
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Only edits made while the field has focus touch the suggestions. Text set without focus
		// still updates the icons below.
		if (urlBar.urlEdit.hasFocus()) {
			urlBar.historyAdapter.getFilter().filter(s.toString(), new SearchFilterListener(this));
            if (urlBar.searchLayout != null) {
            	urlBar.searchLayout.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(s)) {
            	// Empty text clears the adapter's cursor and hides suggestions, while the filter
            	// started above still runs.
            	urlBar.historyAdapter.changeCursor(null);
            	urlBar.activity.setSuggestionVisible(false);
            } else {
            	urlBar.activity.setSuggestionVisible(true);
            }
        }
		if (URLUtil.isValidUrl(s.toString())) {
			urlBar.searchEngineIcon.setVisibility(View.INVISIBLE);
			urlBar.webIcon.setVisibility(View.VISIBLE);
        } else {
			urlBar.searchEngineIcon.setVisibility(View.VISIBLE);
			urlBar.webIcon.setVisibility(View.INVISIBLE);
        }
	}

}
