package com.qihoo360.browser.downloads;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stands in for the device's download manager (authority "downloads"), which is outside this
 * project: it keeps the download rows in an in-memory SQLite table and downloads nothing. It is
 * not in the app manifest (on a device the system's provider answers); runs and tests register
 * it with Robolectric.setupContentProvider(DownloadProvider.class, "downloads").
 * Uris: content://downloads/download[/id] for rows, content://downloads/control for the control
 * column alone.
 */
public final class DownloadProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
				+ " status INTEGER, total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0,"
				+ " description TEXT, notificationpackage TEXT, lastmod INTEGER, visibility INTEGER,"
				+ " _data TEXT, mimetype TEXT, control INTEGER DEFAULT 0, uri TEXT, useragent TEXT,"
				+ " cookiedata TEXT, referer TEXT, hint TEXT)");
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return isRow(uri) ? "vnd.android.cursor.item/download" : "vnd.android.cursor.dir/download";
	}

	// New rows are pending (190) and modified now unless the values say otherwise.
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		if (!row.containsKey("status")) {
			row.put("status", 190);
		}
		if (!row.containsKey("lastmod")) {
			row.put("lastmod", System.currentTimeMillis());
		}
		long id = db.insert("downloads", null, row);
		if (id == -1) {
			return null;
		}
		notifyRows(new long[] { id });
		return ContentUris.withAppendedId(DownloadContract.CONTENT_URI, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor c = db.query("downloads", projection, where(uri, selection),
				whereArgs(uri, selectionArgs), null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	// The control Uri writes only the control column.
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		ContentValues row = values;
		if ("control".equals(uri.getPathSegments().get(0))) {
			row = new ContentValues();
			row.put("control", values.getAsInteger("control"));
		}
		String where = where(uri, selection);
		String[] args = whereArgs(uri, selectionArgs);
		long[] ids = rowIds(where, args);
		int count = db.update("downloads", row, where, args);
		if (count > 0) {
			notifyRows(ids);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String where = where(uri, selection);
		String[] args = whereArgs(uri, selectionArgs);
		long[] ids = rowIds(where, args);
		int count = db.delete("downloads", where, args);
		if (count > 0) {
			notifyRows(ids);
		}
		return count;
	}

	private static boolean isRow(Uri uri) {
		return uri.getPathSegments().size() > 1;
	}

	// A row Uri narrows the selection to the id it ends with.
	private static String where(Uri uri, String selection) {
		if (!isRow(uri)) {
			return selection;
		}
		return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (!isRow(uri)) {
			return selectionArgs;
		}
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[n + 1];
		args[0] = uri.getLastPathSegment();
		if (n > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, n);
		}
		return args;
	}

	// The ids a change will touch, read before the change so deleted rows can be told of too.
	private long[] rowIds(String where, String[] args) {
		Cursor c = db.query("downloads", new String[] { "_id" }, where, args, null, null, null);
		long[] ids = new long[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			ids[i] = c.getLong(0);
		}
		c.close();
		return ids;
	}

	private void notifyRows(long[] ids) {
		ContentResolver resolver = getContext().getContentResolver();
		for (int i = 0; i < ids.length; i++) {
			resolver.notifyChange(ContentUris.withAppendedId(DownloadContract.CONTENT_URI, ids[i]), null);
		}
		resolver.notifyChange(DownloadContract.CONTENT_URI, null);
	}
}
