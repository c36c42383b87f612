/*
 * Before each draw, sizes a NavigationView's two-tab strip from the text container's current
 * width. The scroll wrapper gets the full width and the slider image gets half of it. The wrapper
 * then scrolls to previousTab. Example: a width of 400 gives a tab width of 200, and previousTab 1
 * scrolls to x = -200.
 */
package com.qihoo360.browser.view;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class NavigationLayoutListener implements ViewTreeObserver.OnPreDrawListener{
	private NavigationView navigationView;
	
	NavigationLayoutListener(NavigationView navigationView){
		this.navigationView=navigationView;
	}
	
	@Override
	public final boolean onPreDraw() {
		navigationView.tabsWidth = navigationView.textsContainer.getWidth();
		ViewGroup.LayoutParams lp = navigationView.scrollWrap.getLayoutParams();
		lp.width = navigationView.tabsWidth;
		
		navigationView.tabWidth = navigationView.tabsWidth / 2;
		lp = navigationView.slipImage.getLayoutParams();
		lp.width = navigationView.tabWidth;
		navigationView.scrollWrap.scrollTo(
				-navigationView.previousTab * navigationView.tabWidth, 0);
		// Returning true lets the pending draw go ahead.
		return true;
	}
}
