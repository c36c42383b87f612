/*
 * Replaces the yes/no preference's click behavior with a custom dialog that shows the about
 * layout. Its exit button dismisses the dialog through a DismissClickListener given this
 * preference and the dialog.
 */
package com.qihoo360.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.qihoo.androidpadbrowser.R;

public class AboutPreference extends YesNoPreference {

	public AboutPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AboutPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClick() {
		CustomDialog dlg = new CustomDialog(getContext());
		dlg.setContentView(R.layout.pref_about);

		// findViewById searches the dialog's content, so about_exit must exist in pref_about.
		Button btnExit = (Button) dlg.findViewById(R.id.about_exit);
		btnExit.setOnClickListener(new DismissClickListener(this, dlg));
		dlg.show();
	}

}
