/*
 * Background thread that deletes Gears leftovers from the app's data directory. It first removes
 * entries starting with "gears" inside app_plugins, then the separate gears directory. If
 * app_plugins does not exist, it returns early and leaves the gears directory as it is.
 */
package com.qihoo360.browser;

import android.os.Process;

import java.io.File;

final class PluginDirCleaner extends Thread {
	private BrowserActivity host;

	PluginDirCleaner(BrowserActivity host) {
		super();
		this.host = host;
	}

	/**
	 * Deletes children depth first, because File.delete removes only empty directories, then
	 * deletes the directory itself.
	 */
	private void deleteRecursively(File dir) {
		File[] files = dir.listFiles();
		int i = 0;
		while (i < files.length) {
			if (files[i].isDirectory()) {
				this.deleteRecursively(files[i]);
			}
			files[i].delete();
			++i;
		}
		dir.delete();
	}

	@Override
	public final void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		String dir = this.host.getApplicationInfo().dataDir;
		File pluginDir = new File(dir + File.separator + "app_plugins");
		if (pluginDir.exists()) {
			File[] files = pluginDir.listFiles(new GearsFileFilter(this));
			for (int i = 0; i < files.length; ++i) {
				if (files[i].isDirectory()) {
					this.deleteRecursively(files[i]);
				} else {
					files[i].delete();
				}
			}
		} else {
			return;
		}
		File gearsDir = new File(dir + File.separator + "gears");
		if (gearsDir.exists()) {
			this.deleteRecursively(gearsDir);
			return;
		}
	}
}
