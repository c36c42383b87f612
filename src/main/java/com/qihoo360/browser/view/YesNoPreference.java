/*
 * Keeps a boolean both in value and in the preference store: setValue writes both and refreshes
 * the view. A click shows a CustomDialog whose two buttons share one YesNoPreferenceClickListener.
 * The first value comes from the stored boolean or the XML default, and SavedState carries value
 * across a save and restore.
 */
package com.qihoo360.browser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.qihoo.androidpadbrowser.R;

/**
 * A preference that asks yes or no in a CustomDialog; yes stores true.
 */
public class YesNoPreference extends DialogPreference {
	/**
	 * False until onSetInitialValue or a restore sets it.
	 */
	private boolean value;

	public YesNoPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YesNoPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setValue(boolean value) {
		this.value = value;
		persistBoolean(value);
		notifyChanged();
	}

	@Override
	protected void onClick() {
		YesNoPreferenceClickListener listener = new YesNoPreferenceClickListener(this);
		CustomDialog dialog = new CustomDialog(getContext());
		dialog.setTitle(getDialogTitle());
		dialog.setMessage(getDialogMessage());
		dialog.setPositiveButton(R.string.ok, listener);
		dialog.setNegativeButton(R.string.cancel, listener);
		dialog.show();
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// A missing attribute reads as false.
		return Boolean.valueOf(a.getBoolean(index, false));
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// When restoring, the current value is the fallback for an absent stored key; otherwise
		// the Boolean from onGetDefaultValue is used.
		setValue(restorePersistedValue ? getPersistedBoolean(value) : ((Boolean) defaultValue).booleanValue());
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.value = value;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		// setValue also persists, so a restore writes the saved value back into the store.
		setValue(saved.value);
	}

	/** The value kept across a save and restore. */
	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		boolean value;

		SavedState(Parcel source) {
			super(source);
			value = source.readInt() == 1;
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			// Written after the parent's fields; the Parcel constructor reads it back in the same
			// order, 1 as true.
			dest.writeInt(value ? 1 : 0);
		}
	}
}
