/*
 * Holds one download's id, name and status as final fields, together with the tab it belongs to.
 */
package com.qihoo360.browser;

final class DownloadRow {
	public final int id;
	public final String name;
	public final int status;
	private TabInfo owner;

	DownloadRow(TabInfo tab, int id, String name, int status) {
		this.owner = tab;
		this.id = id;
		this.name = name;
		this.status = status;
	}
}
