/*
 * Activity with no title bar whose only content is the about dialog. The exit button dismisses the
 * dialog, and the dismiss listener receives this activity.
 */
package com.qihoo360.browser.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.qihoo.androidpadbrowser.R;

public class PreferenceAboutDlgHelp extends Activity {

    private CustomDialog dlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        dlg = new CustomDialog(this);
        dlg.setContentView(R.layout.pref_about);
        // Passes null where AboutPreference passes itself, so only the dialog is given to the
        // dismiss listener.
        dlg.findViewById(R.id.about_exit).setOnClickListener(new DismissClickListener(null, dlg));
        dlg.setOnDismissListener(new AboutDialogDismissListener(this));
        dlg.show();
    }

}
