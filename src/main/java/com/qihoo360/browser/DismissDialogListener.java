/*
 * View click handler that only dismisses the activity's exitDialog, leaving the activity and
 * process running.
 */
package com.qihoo360.browser;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    private BrowserActivity activity;

    DismissDialogListener(BrowserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.exitDialog.dismiss();
    }
}
