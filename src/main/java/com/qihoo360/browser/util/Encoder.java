package com.qihoo360.browser.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns bytes into a short string safe for file names: the lowercase hex of their MD5.
 */
public final class Encoder {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String encode(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (int i = 0; i < digest.length; i++) {
				sb.append(HEX[(digest[i] >> 4) & 0x0f]);
				sb.append(HEX[digest[i] & 0x0f]);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
