package com.qihoo360.browser.view;

import android.content.DialogInterface;

final class YesNoPreferenceClickListener
    implements android.content.DialogInterface.OnClickListener
{

    private YesNoPreference preference;

    YesNoPreferenceClickListener(YesNoPreference p)
    {
        preference = p;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // The value is set before the button is forwarded to the preference.
        if(which == DialogInterface.BUTTON_POSITIVE)
        {
            preference.setValue(true);
        }
        preference.onClick(null, which);
        dialog.dismiss();
    }
}
