package android.webkit;

import android.content.Context;

/**
 * Stands in for android.webkit.PluginManager, gone from today's Android (and with it the WebView's
 * plugins): there are no plugins to reload here, so it records the last refresh asked for.
 */
public final class PluginManager {
	private static PluginManager instance;

	// When the last refresh was asked for (0: never) and whether open pages were to be reloaded.
	public long lastRefresh;
	public boolean reloadOpenPages;

	private PluginManager() {
	}

	public static synchronized PluginManager getInstance(Context context) {
		if (instance == null) {
			instance = new PluginManager();
		}
		return instance;
	}

	public void refreshPlugins(boolean reloadOpenPages) {
		this.lastRefresh = System.currentTimeMillis();
		this.reloadOpenPages = reloadOpenPages;
	}
}
