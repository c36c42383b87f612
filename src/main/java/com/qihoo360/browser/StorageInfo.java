package com.qihoo360.browser;

/**
 * Size of a storage volume, in bytes.
 */
interface StorageInfo {
	long getAvailableBytes();

	long getTotalBytes();
}
