package com.qihoo360.browser.updater;

/**
 * Steps of an update reported by the UPDATER_BROADCAST_INENT broadcast.
 */
public enum UpdaterState {
	CheckMd5
}
