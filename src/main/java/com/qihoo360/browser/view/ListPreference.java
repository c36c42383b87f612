/*
 * List preference whose choices appear in a custom-styled ListView inside a CustomDialog. Each
 * click re-reads the entries, the entry values and the current value's index into fields. The
 * adapter and both listeners are built with a reference to this preference.
 */
package com.qihoo360.browser.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.qihoo.androidpadbrowser.R;

public class ListPreference extends android.preference.ListPreference {

	/**
	 * Created once with the preference and reused each time the dialog opens.
	 */
	BaseAdapter adapter = new ListPreferenceAdapter(this);

	CharSequence[] entries;

	CharSequence[] entryValues;

	LayoutInflater inflater;

	int selectedIndex;

	public ListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** Reachable from this package's dialog listener. */
	@Override
	protected boolean callChangeListener(Object newValue) {
		return super.callChangeListener(newValue);
	}

    /**
     * One listener instance serves both the OK and Cancel buttons.
     */
    private DialogInterface.OnClickListener clickListener = new ListPreferenceDialogClickListener(this);
    /**
	 * @see android.preference.Preference#onClick()
	 */
	@Override
	protected void onClick() {
		entries = getEntries();
		entryValues = getEntryValues();
		String currentValue = getValue();
		// findIndexOfValue returns -1 when the stored value matches no entry value, including when
		// no value is stored.
		selectedIndex = findIndexOfValue(currentValue);

		// custom dialog content view
		ListView list = new ListView(getContext());
		list.setBackgroundResource(R.drawable.pref_list_background);
		list.setDivider(getContext().getResources().getDrawable(
				R.drawable.pref_list_item_seperator));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new ListPreferenceItemClickListener(this));
		// End of customization

		CustomDialog dlg = new CustomDialog(getContext());
		dlg.setTitle(getDialogTitle());
		dlg.setCustomView(list);
		dlg.setPositiveButton(R.string.ok, clickListener);
		dlg.setNegativeButton(R.string.cancel, clickListener);
		dlg.show();

	}
}
