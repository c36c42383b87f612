package com.qihoo360.browser;

import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.view.CustomDialog;

/**
 * Starts a confirmed download: checks the free space of external storage (where the download
 * folder is) against the download's length off the UI thread, then either says there is no room
 * or hands the download's values to DownloadMimeTask, which queues it.
 */
final class DownloadTask extends AsyncTask {
	private DownloadConfirmListener listener;

	DownloadTask(DownloadConfirmListener listener) {
		this.listener = listener;
	}

	// Returns whether the download fits; an unknown length (-1) always does.
	@Override
	protected final Object doInBackground(Object[] params) {
		StorageInfo storage = new StorageStats(Environment.getExternalStorageDirectory().getPath());
		return Boolean.valueOf(storage.getAvailableBytes() >= listener.contentLength);
	}

	@Override
	protected final void onPostExecute(Object result) {
		BrowserActivity activity = listener.activity;
		if (!((Boolean) result).booleanValue()) {
			CustomDialog dialog = new CustomDialog(activity);
			dialog.setTitle(R.string.download_title);
			dialog.setMessage(R.string.download_no_space);
			dialog.setPositiveButton(R.string.ok, new ActivityDialogDismisser(activity, dialog));
			dialog.show();
			return;
		}
		String url = listener.url;
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				MimeTypeMap.getFileExtensionFromUrl(url));
		// The file name until DownloadMimeTask learns the type from the server.
		String fileName = URLUtil.guessFileName(url, null, mimeType);
		ContentValues values = new ContentValues();
		values.put("uri", url);
		values.put("useragent", listener.userAgent);
		values.put("referer", listener.referrer);
		values.put("cookiedata", CookieManager.getInstance().getCookie(url));
		values.put("title", listener.title != null && listener.title.length() > 0 ? listener.title : fileName);
		values.put("description", Uri.parse(url).getHost());
		values.put("notificationpackage", activity.getPackageName());
		values.put("visibility", 1);
		values.put("hint", fileName);
		if (listener.contentLength > 0) {
			values.put("total_bytes", listener.contentLength);
		}
		if (mimeType != null) {
			values.put("mimetype", mimeType);
		}
		// DownloadMimeTask reads its arguments as a ContentValues array.
		new DownloadMimeTask(activity).execute(new ContentValues[] { values });
	}
}
