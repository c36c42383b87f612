/*
 * Shows a long toast with the message when run; AvatarManager.showToast posts it through
 * runOnUiThread so it runs on the UI thread.
 */
package com.qihoo360.browser.view;

import android.widget.Toast;

final class ToastRunnable
    implements Runnable
{

    private AvatarManager owner;
    private String message;

    ToastRunnable(AvatarManager avatarManager, String msg)
    {
        owner = avatarManager;
        message = msg;
    }

    public final void run()
    {
        // It uses the shared static activity, not owner.
        Toast.makeText(AvatarManager.activity, message, Toast.LENGTH_LONG).show();
    }
}
