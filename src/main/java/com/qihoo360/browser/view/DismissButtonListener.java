/*
 * Dialog button listener that only dismisses the dialog it receives; it ignores which button was
 * pressed and skips a null dialog.
 */
package com.qihoo360.browser.view;

import android.content.DialogInterface;

final class DismissButtonListener implements DialogInterface.OnClickListener
{
  public final void onClick(DialogInterface dlg, int which)
  {
    if (dlg!= null)
    dlg.dismiss();
  }
}
