/*
 * Overrides the preference click to open a CustomDialog for the user-experience setting. The
 * dialog holds an underlined privacy-policy text handled by PrivacyLinkListener and a checkbox
 * that mirrors StatsReporter's enabled state. The layout's own OK button is hidden, and the dialog
 * is shown at the end of onClick.
 */
package com.qihoo360.browser.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.stats.StatsReporter;

public class UserexperiencePreference extends YesNoPreference  {

	public UserexperiencePreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public UserexperiencePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClick() {
		CustomDialog customDialog = new CustomDialog(getContext());
		customDialog.setTitle(R.string.pref_help_userexperience);
		customDialog.setCustomLayout(R.layout.pref_userexperience);
		Button ok = (Button) customDialog.findViewById(R.id.about_userok);
		// INVISIBLE hides the button but keeps its space in the layout.
		ok.setVisibility(View.INVISIBLE);

		CheckBox cb = (CheckBox) customDialog.findViewById(R.id.checkbox_join_hip);
		
		String url =customDialog.getContext().getString(R.string.pref_user_privacypolicy);
		SpannableString spannableUrl = new SpannableString(url);
        UnderlineSpan us=  new UnderlineSpan();
		// The UnderlineSpan covers the whole string, from 0 to its length, with flags 0, so the
		// full text is underlined. Clicks go to PrivacyLinkListener.
		spannableUrl.setSpan(us, 0, url.length(), 0);
		TextView tv = (TextView) customDialog.findViewById(R.id.about_code);
		tv.setText(spannableUrl);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setOnClickListener(new PrivacyLinkListener(this, customDialog));
		// The checkbox starts from the current StatsReporter state, and changes go through
		// UserExperienceClickListener.
		cb.setChecked(StatsReporter.getInstance().isEnabled());
		cb.setOnClickListener(new UserExperienceClickListener(this, cb));
		customDialog.show();
	}

	

}
