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
		navigationView.pendingTab = navigationView.textsContainer.getWidth();
		ViewGroup.LayoutParams lp = navigationView.scrollWrap.getLayoutParams();
		lp.width = navigationView.pendingTab;
		
		navigationView.pendingState = navigationView.pendingTab / 2;
		lp = navigationView.slipImage.getLayoutParams();
		lp.width = navigationView.pendingState;
		navigationView.scrollWrap.scrollTo(
				-navigationView.previousTab * navigationView.pendingState, 0);
		return true;
	}
}
