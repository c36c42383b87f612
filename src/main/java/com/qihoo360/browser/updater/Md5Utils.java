/*
 * Computes an uppercase hex MD5 of a file, either directly or on a Md5CheckThread that broadcasts
 * the result. fileMd5 streams the file through a 1 KB buffer and returns null on any failure.
 */
package com.qihoo360.browser.updater;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class Md5Utils {
    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
	    '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static String fileMd5(String filePath) {
	String hashMd5 = null;
	InputStream is = null;
	byte[] buffer = new byte[1024];
	int read = 0;
	try {
	    is = new FileInputStream(filePath);
	    MessageDigest md = MessageDigest.getInstance("MD5");

	    // The loop ends when read returns -1 at end of file; a zero-length read would also end it.
	    while ((read = is.read(buffer)) > 0) {
		md.update(buffer, 0, read);
	    }
	    is.close();

	    hashMd5 = toHex(md.digest());
	} catch (Exception e) {
	}
	return hashMd5;
    }

    private static String toHex(byte[] in) {
	StringBuilder sb = new StringBuilder(in.length * 2);
	for (int i = 0; i < in.length; i++) {
	    // Each byte becomes two hex characters, high nibble first. Masking avoids sign extension,
	    // so byte -1 (0xFF) gives index 15 twice, "FF", and 0x0A gives "0A".
	    sb.append(HEX_DIGITS[(in[i] & 0xf0) >>> 4]);
	    sb.append(HEX_DIGITS[in[i] & 0x0f]);
	}
	return sb.toString();
    }

    public static void startCheck(Context context, String filePath) {
	new Md5CheckThread(filePath, context).start();
    }
}
