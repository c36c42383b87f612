/*
 * Uploads the avatar held by an AvatarManager on the AsyncTask background thread and reports the
 * result back to BrowserActivity. A progress toast comes first. A successful upload then starts an
 * UPDATE_PHOTO_COMPLETE intent with request code 6, and a failed one starts UPDATE_PHOTO_FAIL with
 * code 7. Any exception is only printed, and the task always returns null.
 */
package com.qihoo360.browser.view;

import android.content.Intent;
import android.os.AsyncTask;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.BrowserActivity;
import com.qihoo360.browser.bookmark.AccountManager;

final class AvatarUploadTask extends AsyncTask {
	private AvatarManager avatarManager;

	AvatarUploadTask(AvatarManager avatarManager) {
		this.avatarManager = avatarManager;
	}

	private Void uploadAvatar() {
		try {
			avatarManager.showToast(AvatarManager.activity.getResources().getString(
							R.string.avatar_upload_image_doing));
			if (AccountManager.getInstance().uploadAvatar(avatarManager.avatar)) {
				Intent intent = new Intent("UPDATE_PHOTO_COMPLETE", null);
				intent.setClass(AvatarManager.activity,
						BrowserActivity.class);
				AvatarManager.activity.startActivityForResult(intent, 6);
			} else {
				Intent intent = new Intent("UPDATE_PHOTO_FAIL", null);
				intent.setClass(AvatarManager.activity,
						BrowserActivity.class);
				AvatarManager.activity.startActivityForResult(intent, 7);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return uploadAvatar();
	}
}
