/*
 * Serves three content uris from two SQLite tables: MATCHER turns each uri into a code, query
 * reads by that code, and insert, update and delete find their table through tableOf, which
 * refuses history. A bookmarks query with a null projection goes to querySuggestions, which merges
 * matching table rows with popular sites into one MatrixCursor. Every cursor watches
 * BookmarkContract.CONTENT_URI, and every write that changes rows notifies that uri, so a searches
 * cursor is refreshed by bookmark writes and the reverse. The database helper is made in onCreate
 * and opens its file on the first read or write.
 */
package com.qihoo360.browser.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.qihoo360.browser.PopSite;
import com.qihoo360.browser.PopSiteManager;

import java.util.List;

/**
 * The browser's bookmarks and history (content://com.qihoo360.browser/bookmarks, /history) and
 * searches (/searches). Selections are passed to SQLite as given. Every change is announced on
 * BookmarkContract.CONTENT_URI.
 */
public final class BrowserProvider extends ContentProvider {

	/**
	 * BookmarkContract, HistoryContract and FavoriteSync all build their uris from this value, so
	 * changing it moves all three.
	 */
	static final String AUTHORITY = "com.qihoo360.browser";

	private static final int BOOKMARKS = 1;
	private static final int HISTORY = 2;
	private static final int SEARCHES = 3;

	/**
	 * Only the three bare paths match; a path with an id appended, such as the uri insert returns,
	 * gives NO_MATCH and is refused by query and tableOf.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI(AUTHORITY, "bookmarks", BOOKMARKS);
		MATCHER.addURI(AUTHORITY, "history", HISTORY);
		MATCHER.addURI(AUTHORITY, "searches", SEARCHES);
	}

	/**
	 * Each suggestion row in querySuggestions is an Object array that must follow this order
	 * position by position.
	 */
	private static final String[] SUGGEST_COLUMNS = new String[] { "_id", "suggest_text_1", "suggest_text_2",
			"suggest_text_2_url", "suggest_intent_action", "suggest_intent_data", "suggest_intent_query",
			"suggest_intent_extra_data" };

	private BrowserDatabase database;

	@Override
	public final boolean onCreate() {
		database = new BrowserDatabase(getContext());
		return true;
	}

	@Override
	public final String getType(Uri uri) {
		// Any code but SEARCHES, an unknown uri included, gets the bookmark type.
		return MATCHER.match(uri) == SEARCHES ? "vnd.android.cursor.dir/search" : "vnd.android.cursor.dir/bookmark";
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cursor;
		switch (MATCHER.match(uri)) {
		case BOOKMARKS:
			// The suggestion path picks its own columns and reads selectionArgs[0], so it needs at
			// least one selection argument.
			if (projection == null) {
				cursor = querySuggestions(db, selection, selectionArgs, sortOrder);
			} else {
				cursor = db.query("bookmarks", projection, selection, selectionArgs, null, null, sortOrder);
			}
			break;
		case HISTORY:
			// concatenateWhere joins both parts with AND in parentheses: "bookmark=1" becomes
			// "(visits > 0) AND (bookmark=1)"; a null selection leaves just "visits > 0".
			cursor = db.query("bookmarks", projection, DatabaseUtils.concatenateWhere("visits > 0", selection),
					selectionArgs, null, null, sortOrder);
			break;
		case SEARCHES:
			cursor = db.query("searches", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
		cursor.setNotificationUri(getContext().getContentResolver(), BookmarkContract.CONTENT_URI);
		return cursor;
	}

	/**
	 * The url-bar suggestions for a selection like "url GLOB ?": the first argument, the typed
	 * text, matches anywhere in the url. Matching rows come first (most visited first unless a
	 * sort is given), then the popular sites whose title holds the text.
	 */
	private static Cursor querySuggestions(SQLiteDatabase db, String selection, String[] selectionArgs,
			String sortOrder) {
		String text = selectionArgs[0];
		// The copy leaves the caller's array unchanged while its first argument is replaced.
		String[] args = selectionArgs.clone();
		// GLOB is case sensitive and * matches any run, so "news" becomes "*news*" and matches any
		// url holding "news"; glob characters in the typed text keep their glob meaning.
		args[0] = "*" + text + "*";
		Cursor c = db.query("bookmarks", new String[] { "title", "url" }, selection, args, null, null,
				sortOrder != null ? sortOrder : "visits DESC, date DESC");
		MatrixCursor result = new MatrixCursor(SUGGEST_COLUMNS);
		// One counter runs across both sources, so _id is 0 to n-1 over table rows first, then
		// popular sites.
		int id = 0;
		while (c.moveToNext()) {
			String url = c.getString(1);
			result.addRow(new Object[] { Integer.valueOf(id++), c.getString(0), null, url, Intent.ACTION_VIEW, url,
					url, null });
		}
		c.close();
		List sites = PopSiteManager.searchPopSites(text, 30);
		for (int i = 0; i < sites.size(); i++) {
			PopSite site = (PopSite) sites.get(i);
			// Popular rows differ from table rows by the action "popular" and a null intent query.
			result.addRow(new Object[] { Integer.valueOf(id++), site.title, null, site.url, "popular", site.url,
					null, null });
		}
		return result;
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 when no row is written; the uri then ends in -1 and the
		// change is still announced.
		long id = database.getWritableDatabase().insert(tableOf(uri), null, values);
		notifyChange();
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = database.getWritableDatabase().update(tableOf(uri), values, selection, selectionArgs);
		// An update or delete that matched no rows announces nothing.
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = database.getWritableDatabase().delete(tableOf(uri), selection, selectionArgs);
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	/**
	 * The table written through uri; history is read only.
	 */
	private static String tableOf(Uri uri) {
		switch (MATCHER.match(uri)) {
		case BOOKMARKS:
			return "bookmarks";
		case SEARCHES:
			return "searches";
		// History lands here, so any write through the history uri throws before touching the
		// database.
		default:
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
	}

	private void notifyChange() {
		getContext().getContentResolver().notifyChange(BookmarkContract.CONTENT_URI, null);
	}
}
