/*
 * Background task that finds the MIME type of a pending download before its row is recorded.
 * doInBackground sends a HEAD request built from the row's uri, user agent, cookie and referer.
 * onPostExecute runs on the UI thread: it stores the type, replaces generic types with one guessed
 * from the URL extension, adds a file name hint, and inserts the row into the downloads provider.
 * The ContentValues saved in the background step are the ones inserted, so each task instance
 * handles one row.
 */
package com.qihoo360.browser;

import android.content.ContentValues;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import com.qihoo360.browser.downloads.DownloadContract;

final class DownloadMimeTask extends AsyncTask {

	private BrowserActivity activity;
	private ContentValues values;

	public DownloadMimeTask(BrowserActivity activity) {
		this.activity = activity;
	}

	// Sends a HEAD request and returns the Content-Type without its parameters.
	private String fetchMimeType(ContentValues... args) {
		// Kept so onPostExecute can fill in and insert this same row.
		this.values = args[0];
		String data = args[0].getAsString("uri");
		String mimeType = null;
		// No request is made for a missing or empty uri; onPostExecute then inserts the row
		// without a mimetype.
		if ((data == null) || (data.length() == 0)) {
			return null;
		}
		AndroidHttpClient client = AndroidHttpClient.newInstance(args[0]
				.getAsString("useragent"));
		HttpHead request = new HttpHead(data);

		String cookie = args[0].getAsString("cookiedata");
		if ((cookie != null) && (cookie.length() > 0)) {
			request.addHeader("Cookie", cookie);
		}

		String referer = args[0].getAsString("referer");
		if ((referer != null) && (referer.length() > 0)) {
			request.addHeader("Referer", referer);
		}

		try {
			HttpResponse response = client.execute(request);
			// Any status other than 200 falls through to the final return with mimeType still
			// null.
			if (response.getStatusLine().getStatusCode() == 200) {
				Header head = response.getFirstHeader("Content-Type");
				if (head != null) {
					mimeType = head.getValue();
					// For example "text/html; charset=utf-8" becomes "text/html".
					int semicolonIndex = mimeType.indexOf(';');
					if (semicolonIndex != -1) {
						mimeType = mimeType.substring(0, semicolonIndex);
					}
					return mimeType;
				}
				return null;
			}
		} catch (IllegalArgumentException ex) {
			// A malformed URL or a network failure aborts the request and yields null; the finally
			// block closes the client on every path.
			request.abort();
		} catch (IOException ex) {
			request.abort();
		} finally {
			client.close();
		}
		return mimeType;

	}

	@Override
	public final Object doInBackground(Object[] args) {
		return this.fetchMimeType((ContentValues[]) args);
	}

	@Override
	public final void onPostExecute(Object result) {
		String mimeType = (String) result;
		if (mimeType != null) {
			String url = values.getAsString("uri");
			values.put("mimetype", mimeType);
			// These generic types say little about the content, so a type known for the URL's
			// extension replaces them.
			if (mimeType.equalsIgnoreCase("text/plain")
					|| mimeType.equalsIgnoreCase("application/octet-stream")) {
				String extension = MimeTypeMap.getFileExtensionFromUrl(url);
				String mimetypeFromExt = MimeTypeMap.getSingleton()
						.getMimeTypeFromExtension(extension);
				if (mimetypeFromExt != null) {
					values.put("mimetype", mimetypeFromExt);
				}
			}
			// The hint is guessed using the server's type, not the extension-based replacement.
			String filename = URLUtil.guessFileName(url, null, mimeType);
			values.put("hint", filename);
		}
		// The row is inserted even when no type was found.
		this.activity.getContentResolver().insert(DownloadContract.CONTENT_URI,
				this.values);
	}
}
