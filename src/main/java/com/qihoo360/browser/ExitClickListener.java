/*
 * Exit button handler that moves the task to the background, dismisses the exit dialog, finishes
 * the activity and then kills the app's own process.
 */
package com.qihoo360.browser;

import android.os.Process;
import android.view.View;

final class ExitClickListener implements View.OnClickListener {

    private BrowserActivity activity;

    ExitClickListener(BrowserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.moveTaskToBack(true);
        activity.exitDialog.dismiss();
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
