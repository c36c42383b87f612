/*
 * Sends clicks on a CustomDialog's first or second button to its positive or negative listener,
 * along with the matching DialogInterface button constant. Other views and null listeners are
 * ignored.
 */
package com.qihoo360.browser.view;

import android.content.DialogInterface;
import android.view.View;

import com.qihoo.androidpadbrowser.R;

final class DialogButtonListener implements View.OnClickListener {
	private CustomDialog dialog;

	DialogButtonListener(final CustomDialog dia) {
		this.dialog = dia;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.button1 && dialog.positiveListener != null) {
			dialog.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		}
		if (v.getId() == R.id.button2 && dialog.negativeListener != null) {
			dialog.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}
	}
}
