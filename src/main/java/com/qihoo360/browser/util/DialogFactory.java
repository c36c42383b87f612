/*
 * Builds two CustomDialogs without showing them; the caller shows each, and one listener receives
 * both buttons, told apart by its which argument.
 */
package com.qihoo360.browser.util;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.view.CustomDialog;

/**
 * Builds the rename and delete-confirm dialogs; both buttons go to the given listener.
 */
public final class DialogFactory {

	public static CustomDialog createRenameDialog(Context context, String name,
			DialogInterface.OnClickListener listener) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(R.string.rename_folder);
		dialog.setCustomLayout(R.layout.new_folder_dialog);
		// name_txt belongs to the layout set on the line before, so that call must come first; the
		// field starts filled with the current name.
		EditText edit = (EditText) dialog.findViewById(R.id.name_txt);
		edit.setText(name);
		dialog.setPositiveButton(R.string.ok, listener);
		dialog.setNegativeButton(R.string.cancel, listener);
		return dialog;
	}

	public static CustomDialog createConfirmDialog(Context context,
			DialogInterface.OnClickListener listener) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setMessage(R.string.confirm_delete);
		dialog.setPositiveButton(R.string.ok, listener);
		dialog.setNegativeButton(R.string.cancel, listener);
		return dialog;
	}
}
