/*
 * When a URL filter finishes with zero matches, hides the UrlBar's search layout if it exists; any
 * other count leaves it as it is.
 */
package com.qihoo360.browser.view;

import android.view.View;
import android.widget.Filter;

final class SearchFilterListener implements Filter.FilterListener{
	private UrlTextWatcher urlTextWatcher;
	
	SearchFilterListener(UrlTextWatcher urlTextWatcher){
		this.urlTextWatcher = urlTextWatcher;
	}
	
	@Override
	public final void onFilterComplete(int count) {
		if ((0 == count) && (urlTextWatcher.urlBar.searchLayout != null)) {
			urlTextWatcher.urlBar.searchLayout.setVisibility(View.GONE);
		}
	}

}
