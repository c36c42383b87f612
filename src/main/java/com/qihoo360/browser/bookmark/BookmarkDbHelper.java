package com.qihoo360.browser.bookmark;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.qihoo360.browser.message.MessageBus;
import com.qihoo360.browser.view.StoragePaths;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds the online favourites database (tb_fav) at StoragePaths.FAVORITE_DB_PATH. After each
 * login it fetches the account's favourites, inflates them over that file and posts 3001.
 */
public final class BookmarkDbHelper implements LoginCallback {
	private static BookmarkDbHelper instance;

	private SQLiteDatabase database;

	/**
	 * Shows the bookmark count; set by OnlineBookmarkAdapter.
	 */
	OnlineBookmarkAdapter countPopup;

	/**
	 * Told the root folder's id; set by OnlineBookmarkAdapter.
	 */
	OnlineBookmarkAdapter callback;

	private BookmarkDbHelper() {
		AccountManager.addLoginCallback(this);
	}

	public static synchronized BookmarkDbHelper getInstance() {
		if (instance == null) {
			instance = new BookmarkDbHelper();
		}
		return instance;
	}

	/**
	 * An absolute name is the path itself; any other name lies in the context's databases folder.
	 * The folder is created if missing.
	 */
	public static String getDatabasePath(Context context, String name) {
		File file = new File(name);
		if (!file.isAbsolute()) {
			file = context.getDatabasePath(name);
		}
		file.getParentFile().mkdirs();
		return file.getPath();
	}

	/**
	 * Null until the favourites have been synced once.
	 */
	public final synchronized SQLiteDatabase getDatabase() {
		if (database == null && new File(StoragePaths.FAVORITE_DB_PATH).exists()) {
			database = SQLiteDatabase.openDatabase(StoragePaths.FAVORITE_DB_PATH, null,
					SQLiteDatabase.OPEN_READWRITE);
		}
		return database;
	}

	/**
	 * Recounts the bookmarks for countPopup.
	 */
	public final void refresh() {
		new CountTask(this).execute();
	}

	final Integer countBookmarks() {
		SQLiteDatabase db = getDatabase();
		if (db == null) {
			return Integer.valueOf(0);
		}
		return Integer.valueOf((int) DatabaseUtils.longForQuery(db,
				"SELECT COUNT(*) FROM tb_fav WHERE is_folder = 0", null));
	}

	/**
	 * The top folder: the first folder whose parent is 0, or 0 when there is none.
	 */
	final Integer findRootId() {
		int rootId = 0;
		SQLiteDatabase db = getDatabase();
		if (db != null) {
			Cursor c = db.query("tb_fav", new String[] { "id" }, "parent_id = 0 AND is_folder = 1", null,
					null, null, "id", "1");
			if (c.moveToFirst()) {
				rootId = c.getInt(0);
			}
			c.close();
		}
		return Integer.valueOf(rootId);
	}

	/**
	 * Replaces the local favourites with the logged-in account's, then posts 3001.
	 */
	final void loadFolders() {
		byte[] data = AccountManager.getInstance().getFavorites();
		if (data == null) {
			return;
		}
		synchronized (this) {
			if (database != null) {
				database.close();
				database = null;
			}
			try {
				ZlibUtil.inflate(new ByteArrayInputStream(data),
						new FileOutputStream(getDatabasePath(null, StoragePaths.FAVORITE_DB_PATH)));
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		MessageBus.getInstance().send(3001);
	}

	/**
	 * Fetches the favourites off the UI thread after each login.
	 */
	@Override
	public final void onLogin(AccountManager accountManager) {
		new FolderLoadTask(this).execute();
	}
}
