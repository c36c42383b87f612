package com.qihoo360.browser.common;

import android.os.Build;

/**
 * Identifies this device by its build: the model is the primary id, the build fingerprint the
 * secondary one.
 */
public final class DeviceInfo {
	private static DeviceInfo instance;

	public static synchronized DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	public final String getPrimaryId() {
		return Build.MODEL;
	}

	public final String getSecondaryId() {
		return Build.FINGERPRINT;
	}
}
