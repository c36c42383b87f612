package com.qihoo360.browser.view;

import android.content.DialogInterface;

final class ListPreferenceDialogClickListener implements android.content.DialogInterface.OnClickListener
{
    private ListPreference preference;

    ListPreferenceDialogClickListener(ListPreference p)
    {
        preference = p;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // The value is applied only when the change listener accepts the entry at the selected
        // index; with none selected (-1), nothing is applied.
        if(which == DialogInterface.BUTTON_POSITIVE && preference.selectedIndex >= 0 && preference.callChangeListener((String) preference.entryValues[preference.selectedIndex]))
        {
            preference.setValueIndex(preference.selectedIndex);
        }
        dialog.dismiss();
    }
}
