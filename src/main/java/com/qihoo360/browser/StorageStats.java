/*
 * Reports the free and total bytes of the filesystem holding a path, using a StatFs created at
 * construction.
 */
package com.qihoo360.browser;

import android.os.StatFs;

public final class StorageStats implements StorageInfo {
	private StatFs stat;

	public StorageStats(String path) {
		stat = new StatFs(path);
	}

	@Override
	public final long getAvailableBytes() {
		// The long cast comes before the multiply. So 1,000,000 blocks of 4096 bytes give
		// 4,096,000,000 instead of overflowing int.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	@Override
	public final long getTotalBytes() {
		return (long) stat.getBlockCount() * stat.getBlockSize();
	}
}
