/*
 * Shrinks the URL bar's progress container to zero width and asks for a new layout;
 * UrlBarController posts this 250 ms after a page finishes.
 */
package com.qihoo360.browser.view;

import android.view.ViewGroup;

final class CollapseRunnable implements Runnable{
	private UrlBarController  urlBarController;
	
	CollapseRunnable(UrlBarController urlBarController){
		this.urlBarController = urlBarController;
	}
	
	@Override
	public final void run() {
		ViewGroup.LayoutParams lp = urlBarController.urlBar.progressBarContainer.getLayoutParams();
		lp.width = 0;
		urlBarController.urlBar.progressBarContainer.requestLayout();
	}
}
