/*
 * Keeps the StatsReporter singleton in step with the checkbox on each click: checked enables
 * reporting and unchecked disables it.
 */
package com.qihoo360.browser.view;

import android.view.View;
import android.widget.CheckBox;

import com.qihoo360.browser.stats.StatsReporter;

final class UserExperienceClickListener
    implements android.view.View.OnClickListener
{

    private UserexperiencePreference preference;
    private CheckBox checkBox;

    UserExperienceClickListener(UserexperiencePreference uexperiencePreference, CheckBox checkBoxView)
    {
        preference = uexperiencePreference;
        checkBox = checkBoxView;
    }

    public final void onClick(View view)
    {
        // The stored checkBox's current state decides, whichever view was clicked.
        if(checkBox.isChecked())
        {
            StatsReporter.getInstance().setEnabled(true);
            return;
        } else
        {
            StatsReporter.getInstance().setEnabled(false);
            return;
        }
    }
}
