/*
 * Click handler for a BookmarkAdapter's new-folder dialog: the positive button adds a folder,
 * named from the text field, under the host's current folder.
 */
package com.qihoo360.browser.bookmark;

import android.content.DialogInterface;
import android.widget.EditText;

import com.qihoo.androidpadbrowser.R;

final class CreateFolderListener implements DialogInterface.OnClickListener {
	private BookmarkAdapter host;

	CreateFolderListener(BookmarkAdapter host) {
		this.host = host;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// With no break, the positive case falls through to dismiss, so both buttons close the
			// dialog and any other button leaves it open.
			BookmarkHelper.addFolder(((EditText) host.folderDialog.findViewById(R.id.name_txt)).getText().toString(),
					host.currentFolderId, host.activity);
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		}
		return;
	}
}
