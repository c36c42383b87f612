/*
 * Click handler for a BookmarkAdapter's rename dialog: the positive button renames the host's
 * selected item to the entered text, and any button dismisses the dialog.
 */
package com.qihoo360.browser.bookmark;

import android.content.DialogInterface;
import android.widget.EditText;

import com.qihoo.androidpadbrowser.R;

final class RenameFolderListener implements DialogInterface.OnClickListener {
	private BookmarkAdapter host;

	RenameFolderListener(BookmarkAdapter host) {
		this.host = host;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			String title = ((EditText) host.renameDialog.findViewById(R.id.name_txt)).getText().toString();
			// renameFolder shows its own toasts and its result is ignored, so the dialog closes
			// even when the rename is rejected.
			BookmarkHelper.renameFolder(title, host.selectedId, host.activity);
			break;
		}
		dialog.dismiss();
		return;
	}
}
