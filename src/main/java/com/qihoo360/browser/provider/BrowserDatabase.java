package com.qihoo360.browser.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The provider's database: the bookmarks table (bookmarks, folders and visited pages) and the
 * searches table.
 */
final class BrowserDatabase extends SQLiteOpenHelper {

	BrowserDatabase(Context context) {
		super(context, "browser.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// type 1 is a folder; parent 0 the top level; bookmark 1 a bookmark, 0 a visited page only.
		db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT,"
				+ " visits INTEGER DEFAULT 0, date INTEGER DEFAULT 0, created INTEGER DEFAULT 0,"
				+ " bookmark INTEGER DEFAULT 0, favicon BLOB, thumbnail BLOB, touch_icon BLOB,"
				+ " type INTEGER DEFAULT 0, parent INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE searches (_id INTEGER PRIMARY KEY AUTOINCREMENT, search TEXT, date INTEGER)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS bookmarks");
		db.execSQL("DROP TABLE IF EXISTS searches");
		onCreate(db);
	}
}
