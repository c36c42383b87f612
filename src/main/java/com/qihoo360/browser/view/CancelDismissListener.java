/*
 * Closes a UrlBarController's registration dialog when cancel is clicked; the null check makes a
 * click do nothing if no dialog was ever created.
 */
package com.qihoo360.browser.view;

import android.view.View;

final class CancelDismissListener implements View.OnClickListener{
	private UrlBarController urlBarController;
	
	CancelDismissListener(UrlBarController urlBarController){
		this.urlBarController = urlBarController;
	}
	
	@Override
	public final void onClick(View view) {
		if(urlBarController.registerDialog != null){
			urlBarController.registerDialog.dismiss();
		}
	}
}
