/*
 * Activity that shows a title and loads a page into a WebView, chosen by the intent's "key" extra.
 * "user_deal_statement" selects the user deal page, and any other value selects the privacy
 * statement.
 */
package com.qihoo360.browser.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;

public class UserDealStatementPreference extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pref_user_deal);
		// The extras bundle and the key must both be present; if either is missing, the calls
		// below throw NullPointerException.
		Bundle bd=this.getIntent().getExtras();
		String key=bd.getString("key");
		if(key.equals("user_deal_statement")){
			((TextView)this.findViewById(R.id.title)).setText(R.string.pref_user_deal);
			((WebView)this.findViewById(R.id.webview)).loadUrl(getString(R.string.pref_user_deal_html_path));
		}else{
			((TextView)this.findViewById(R.id.title)).setText(R.string.pref_user_privacy_statement);
			((WebView)this.findViewById(R.id.webview)).loadUrl(getString(R.string.pref_user_privacy_html_path));
		}
	}

	
	
}
