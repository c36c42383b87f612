/*
 * Handles the rename dialog. On the positive button it reads the new name from the name field in
 * the adapter's dialogView and renames selectedId through BookmarkDao; every button dismisses the
 * dialog.
 */
package com.qihoo360.browser.bookmark;

import android.content.DialogInterface;
import android.widget.EditText;

import com.qihoo.androidpadbrowser.R;

/**
 * 重命名确认
 * 
 * 
 */
final class RenameConfirmListener implements DialogInterface.OnClickListener {
	private OnlineBookmarkAdapter adapter;

	RenameConfirmListener(OnlineBookmarkAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			BookmarkDao.renameById(
							((EditText) adapter.dialogView.findViewById(R.id.name_txt))
									.getText().toString(), adapter.selectedId,
							adapter.context);
			break;
		}

		dialog.dismiss();
	}

}
