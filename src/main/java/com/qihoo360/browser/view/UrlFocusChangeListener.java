/*
 * Ties the url field's focus to the activity's url input mode. Gaining focus enters the mode and
 * swaps the favourite button for the delete button, and losing focus reverses both.
 */
package com.qihoo360.browser.view;

import android.view.View;

final class UrlFocusChangeListener implements View.OnFocusChangeListener {
	UrlFocusChangeListener(UrlBar urlBar) {
		super();
		this.urlBar = urlBar;
	}
	private UrlBar urlBar;
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
	          	urlBar.activity.setUrlInputMode(true);
	      		urlBar.favoriteButton.setVisibility(View.INVISIBLE);
	      		urlBar.deleteButton.setVisibility(View.VISIBLE);
	        } else {
	        	urlBar.activity.setUrlInputMode(false);
	            urlBar.favoriteButton.setVisibility(View.VISIBLE);
	            urlBar.deleteButton.setVisibility(View.INVISIBLE);
			}
	}

}
