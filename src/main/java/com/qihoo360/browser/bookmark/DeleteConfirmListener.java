/*
 * Handles the delete confirmation dialog. The positive button deletes the adapter's selectedId
 * through BookmarkDao, and every button, including negative, dismisses the dialog.
 */
package com.qihoo360.browser.bookmark;

import android.content.DialogInterface;

/**
 * 删除确认
 * 
 * 
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	
	private OnlineBookmarkAdapter adapter;

	DeleteConfirmListener(OnlineBookmarkAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			BookmarkDao.deleteById(adapter.selectedId, adapter.context);
			break;
		}

		dialog.dismiss();
	}

}
