/*
 * Shows a ListPreference's entries as single-choice rows and checks the row whose position equals
 * the preference's selectedIndex. If entries is null, the list has zero rows and getItem returns
 * null.
 */
package com.qihoo360.browser.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

final class ListPreferenceAdapter extends BaseAdapter {
	private ListPreference preference;

	ListPreferenceAdapter(ListPreference preference) {
	    this.preference = preference;
	}

	public final int getCount() {
		return (this.preference.entries != null) ? this.preference.entries.length : 0;
	}

	public final Object getItem(int position) {
		return (this.preference.entries != null) ? this.preference.entries[position] : null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	/**
	 * Inflates a new row on every call instead of reusing the recycled view, and forces the text
	 * to black. Example: with selectedIndex 2, only the third row is checked.
	 */
	public final View getView(int position, View view, ViewGroup container) {
	    CheckedTextView checkedTextView = (CheckedTextView) preference.inflater.inflate(
					android.R.layout.select_dialog_singlechoice, null);
		checkedTextView.setText(preference.entries[position]);
		checkedTextView.setTextColor(Color.BLACK);
		checkedTextView.setChecked((preference.selectedIndex == position));
		return checkedTextView;
	}
}
