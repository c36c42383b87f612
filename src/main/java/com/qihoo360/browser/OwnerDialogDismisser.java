/*
 * Dialog button listener that dismisses the CustomDialog it was built with on any button press,
 * rather than the DialogInterface handed to the callback.
 */
package com.qihoo360.browser;

import android.content.DialogInterface;
import com.qihoo360.browser.view.CustomDialog;

final class OwnerDialogDismisser implements DialogInterface.OnClickListener {
    private CustomDialog dialog;
    private BrowserActivity owner;

    OwnerDialogDismisser(BrowserActivity owner, CustomDialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        dialog.dismiss();
    }
}
