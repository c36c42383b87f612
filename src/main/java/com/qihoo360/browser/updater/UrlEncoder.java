/*
 * Rewrites a URL character by character through a fixed substitution table, then escapes spaces as
 * %20.
 */
package com.qihoo360.browser.updater;

public final class UrlEncoder {
	/**
	 * Indexed by the UTF-16 code of an input character below 128; each entry is the output
	 * character's code.
	 */
	private static final int[] encodeTable = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
			10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
			27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43,
			44, 45, 46, 47, 78, 79, 75, 83, 110, 120, 118, 85, 65, 115, 58, 59,
			60, 61, 62, 63, 64, 55, 88, 119, 67, 82, 121, 104, 50, 72, 48, 103,
			97, 111, 106, 70, 108, 73, 101, 71, 80, 112, 53, 98, 116, 52, 56,
			91, 92, 93, 94, 95, 96, 117, 109, 68, 84, 77, 54, 49, 100, 69, 105,
			86, 113, 57, 66, 99, 107, 87, 122, 76, 74, 90, 89, 51, 81, 114,
			102, 123, 124, 125, 126, 127 };

	private static final int[] shuffleTable = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
			10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
			27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43,
			44, 45, 46, 47, 74, 103, 72, 119, 89, 86, 102, 65, 90, 109, 58, 59,
			60, 61, 62, 63, 64, 56, 110, 68, 99, 105, 79, 83, 73, 81, 116, 50,
			115, 101, 48, 49, 84, 120, 69, 51, 100, 55, 107, 113, 66, 118, 117,
			91, 92, 93, 94, 95, 96, 76, 87, 111, 104, 82, 122, 75, 71, 106, 78,
			112, 80, 98, 52, 77, 85, 108, 121, 57, 88, 97, 54, 67, 53, 70, 114,
			123, 124, 125, 126, 127 };

	// Substitutes every ASCII character through encodeTable; other characters are dropped.
	public static String encode(String url) {
		// A null url throws NullPointerException at url.length().
		String result = "";
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// A char is never negative, so only the upper bound filters; it also keeps c a valid
			// index into encodeTable.
			if (c >= 0 && c < 128) {
				result += (char) (encodeTable[c]);
			}
		}
		// The replacement runs after substitution, so it matches spaces in the output, not in the
		// input URL.
		return result.replace(" ", "%20");
	}

}
