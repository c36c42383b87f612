/*
 * Static helpers for the updater: a device signature and the text of a test file on external
 * storage.
 */
package com.qihoo360.browser.updater;

import android.os.Environment;

import com.qihoo360.browser.common.DeviceInfo;
import com.qihoo360.browser.util.Encoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public final class UpdaterUtils {
	public static String buildSignature() {
		StringBuffer sb = new StringBuffer();
		sb.append(DeviceInfo.getInstance().getPrimaryId());
		sb.append(DeviceInfo.getInstance().getSecondaryId());
		// Joins the two device ids with no separator and encodes the bytes produced with the
		// platform default charset.
		return Encoder.encode(sb.toString().getBytes());
	}

	public static String readTestFile() {
		File testFile = null;
		String content = "";
		try {
			testFile = new File(Environment.getExternalStorageDirectory(),
					"onUpdaterTest.txt");
			BufferedReader br = new BufferedReader(new FileReader(testFile));
			String line = "";
			// Lines are joined without their line breaks. If the file is absent or unreadable,
			// whatever was read so far, possibly nothing, is returned.
			while ((line = br.readLine()) != null) {
				content += line;
			}
			br.close();
		} catch (Exception e) {
		}
		return content;
	}
}
