package com.qihoo360.browser;

/**
 * One popular site from assets/pop_sites.txt: its title and url.
 */
public final class PopSite {
	final PopSiteManager manager;
	public final String title;
	public final String url;

	public PopSite(PopSiteManager manager, String title, String url) {
		this.manager = manager;
		this.title = title;
		this.url = url;
	}
}
