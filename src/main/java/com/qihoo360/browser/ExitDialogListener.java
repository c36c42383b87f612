/*
 * Dialog button handler that ends the app at once by killing its own process. It does not dismiss
 * the dialog or finish the activity first.
 */
package com.qihoo360.browser;

import android.content.DialogInterface;
import android.os.Process;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    private BrowserActivity activity;

    ExitDialogListener(BrowserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Process.killProcess(Process.myPid());
    }
}
