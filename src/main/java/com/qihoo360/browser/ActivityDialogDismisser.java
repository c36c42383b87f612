/*
 * Click handler for a dialog button that dismisses the CustomDialog given at construction,
 * whatever button was pressed and whichever DialogInterface the callback receives.
 */
package com.qihoo360.browser;

import android.content.DialogInterface;
import com.qihoo360.browser.view.CustomDialog;

final class ActivityDialogDismisser implements DialogInterface.OnClickListener {
    private CustomDialog dialog;
    private BrowserActivity activity;

    ActivityDialogDismisser(BrowserActivity activity, CustomDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        dialog.dismiss();
    }
}
