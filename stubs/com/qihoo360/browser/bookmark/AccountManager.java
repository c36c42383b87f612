package com.qihoo360.browser.bookmark;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Stands in for the sign-in service, which is outside this project: it keeps in memory the
 * accounts registered in this run, each with its avatar and its online favourites (a tb_fav
 * database made by BookmarkDao.createDatabase, holding the root folder, kept deflated).
 * Codes: 0 success, 5001 unknown account, 5002 wrong password, 5010 a verification code is needed
 * (after 3 wrong passwords for the account, until a login with the right code and password),
 * 5011 wrong verification code, 5020 email already registered.
 */
public final class AccountManager {
	private static AccountManager instance;
	private static final ArrayList callbacks = new ArrayList();

	private final HashMap passwords = new HashMap();
	private final HashMap failures = new HashMap();
	private final HashMap avatars = new HashMap();
	private final HashMap favorites = new HashMap();
	private final Random random = new Random();
	private boolean loggedIn;
	private String userName;
	// The code last drawn by getVerificationCodeImage; null when none is pending.
	String verificationCode;

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	public static void addLoginCallback(LoginCallback callback) {
		synchronized (callbacks) {
			callbacks.add(callback);
		}
	}

	public synchronized boolean isLoggedIn() {
		return loggedIn;
	}

	public int login(String user, String password) {
		return login(user, password, null);
	}

	/**
	 * With a code, the code must be the one last drawn; it is used up either way. Every
	 * LoginCallback is told of a successful login.
	 */
	public int login(String user, String password, String code) {
		synchronized (this) {
			if (!passwords.containsKey(user)) {
				return 5001;
			}
			Integer failed = (Integer) failures.get(user);
			if (code != null) {
				boolean match = code.equals(verificationCode);
				verificationCode = null;
				if (!match) {
					return 5011;
				}
			} else if (failed != null && failed.intValue() >= 3) {
				return 5010;
			}
			if (!passwords.get(user).equals(password)) {
				failures.put(user, Integer.valueOf(failed == null ? 1 : failed.intValue() + 1));
				return 5002;
			}
			failures.remove(user);
			loggedIn = true;
			userName = user;
		}
		Object[] targets;
		synchronized (callbacks) {
			targets = callbacks.toArray();
		}
		for (int i = 0; i < targets.length; i++) {
			((LoginCallback) targets[i]).onLogin(this);
		}
		return 0;
	}

	/**
	 * A new account starts with online favourites holding only the root folder.
	 */
	public synchronized int register(String email, String password) {
		if (passwords.containsKey(email)) {
			return 5020;
		}
		byte[] data = newFavorites();
		if (data == null) {
			return 5030;
		}
		passwords.put(email, password);
		favorites.put(email, data);
		return 0;
	}

	/**
	 * keepUserName false also forgets the last user name.
	 */
	public synchronized void logout(boolean keepUserName) {
		loggedIn = false;
		if (!keepUserName) {
			userName = null;
		}
	}

	/**
	 * The last user who logged in.
	 */
	public synchronized String getUserName() {
		return userName;
	}

	public String getErrorMessage(int code) {
		switch (code) {
		case 5001:
			return "No account with this email";
		case 5002:
			return "Wrong password";
		case 5010:
			return "Please enter the verification code";
		case 5011:
			return "Wrong verification code";
		case 5020:
			return "This email is already registered";
		case 5030:
			return "The account could not be created";
		default:
			return "Error " + code;
		}
	}

	/**
	 * The account's online favourites, a deflated SQLite database; null when logged out.
	 */
	public synchronized byte[] getFavorites() {
		return loggedIn ? (byte[]) favorites.get(userName) : null;
	}

	/**
	 * A small square in a colour of the user's own.
	 */
	public synchronized Bitmap getUserImage() {
		if (!loggedIn) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff000000 | (userName.hashCode() & 0x7f7f7f));
		return bitmap;
	}

	/**
	 * The avatar last uploaded for the logged-in account, or null.
	 */
	public synchronized Bitmap getAvatar() {
		return loggedIn ? (Bitmap) avatars.get(userName) : null;
	}

	public synchronized boolean uploadAvatar(Bitmap avatar) {
		if (!loggedIn || avatar == null) {
			return false;
		}
		avatars.put(userName, avatar.copy(Bitmap.Config.ARGB_8888, false));
		return true;
	}

	/**
	 * Draws a new four-digit code, which the next login with a code must give.
	 */
	public synchronized Bitmap getVerificationCodeImage() {
		verificationCode = String.valueOf(1000 + random.nextInt(9000));
		Bitmap bitmap = Bitmap.createBitmap(80, 30, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.LTGRAY);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(22);
		canvas.drawText(verificationCode, 12, 23, paint);
		return bitmap;
	}

	/**
	 * A favourites database with its root folder, deflated; null if it could not be made.
	 */
	private static byte[] newFavorites() {
		File file = null;
		try {
			file = File.createTempFile("fav", ".db");
			file.delete();
			// An absolute path needs no context.
			BookmarkDao.createDatabase(null, file.getPath());
			SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			ContentValues root = new ContentValues();
			root.put("parent_id", 0);
			root.put("is_folder", 1);
			root.put("title", "root");
			root.put("create_time", System.currentTimeMillis());
			db.insert("tb_fav", null, root);
			db.close();
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			int read = 0;
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			in.close();
			return ZlibUtil.deflate(data);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (file != null) {
				file.delete();
			}
		}
	}
}
