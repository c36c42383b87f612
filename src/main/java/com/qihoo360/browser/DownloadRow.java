package com.qihoo360.browser;

/**
 * Holds one row's id, name and status; all are set once here.
 */
final class DownloadRow {
	public final int code;
	public final String label;
	public final int flags;
	private TabInfo owner;

	DownloadRow(TabInfo tab, int id, String name, int status) {
		this.owner = tab;
		this.code = id;
		this.label = name;
		this.flags = status;
	}
}
