package com.qihoo360.browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.view.CustomDialog;
import com.qihoo360.browser.view.contextmenu.ItemChooseListener;

import java.io.File;

/**
 * The download row menu: acts on the row the menu was opened for (page.contextPackedPosition).
 */
final class ContextMenuItemListener implements ItemChooseListener {
	final BrowserDownloadPage page;

	ContextMenuItemListener(BrowserDownloadPage page) {
		this.page = page;
	}

	@Override
	public final boolean onItemChosen(int itemId, Object data) {
		// The list may have moved the shared cursor since the menu opened: put it back on the row.
		if (!page.adapter.moveCursorToPackedChildPosition(page.contextPackedPosition)) {
			return false;
		}
		Cursor cursor = page.cursor;
		long id = cursor.getLong(page.idColumn);
		String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
		switch (itemId) {
		case R.string.download_menu_open:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(path)),
					cursor.getString(cursor.getColumnIndexOrThrow("mimetype")));
			try {
				page.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				// No application opens this type of file.
			}
			return true;
		case R.string.download_delete:
			if (path != null) {
				new File(path).delete();
			}
			page.deleteDownload(id);
			return true;
		case R.string.download_file_info:
			CustomDialog info = new CustomDialog(page);
			info.setTitle(R.string.download_file_info);
			info.setMessage(page.buildFileInfo(cursor));
			info.setPositiveButton(R.string.ok, null);
			info.show();
			return true;
		case R.string.download_menu_clear:
			page.deleteDownload(id);
			return true;
		case R.string.download_pause:
			page.setControl(true);
			return true;
		case R.string.download_resume:
			page.setControl(false);
			return true;
		case R.string.download_menu_cancel:
			// OK sends the cancel broadcast for the row the cursor is on.
			CustomDialog confirm = new CustomDialog(page);
			confirm.setTitle(R.string.download_menu_cancel);
			confirm.setMessage(cursor.getString(page.titleColumn));
			confirm.setPositiveButton(R.string.ok, new DismissDownloadListener(this, confirm));
			confirm.setNegativeButton(R.string.cancel, null);
			confirm.show();
			return true;
		}
		return false;
	}
}
