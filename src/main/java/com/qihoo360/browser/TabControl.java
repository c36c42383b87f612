/*
 * Keeps the open tabs in creation order and tracks which one is current; setCurrentTab pauses the
 * previously current page and resumes the chosen one, and findTab matches a page by identity.
 */
package com.qihoo360.browser;

import android.content.Context;
import android.webkit.WebView;

import com.qihoo360.browser.view.PausableWebView;

import java.util.ArrayList;

/**
 * The open tabs; only the current tab's page runs, the others are paused.
 */
public final class TabControl {
	private final ArrayList tabs = new ArrayList();
	private TabInfo currentTab;

	final TabInfo createTab(Context context) {
		// The new tab's position is the list size before adding, so the first tab gets 0.
		TabInfo tab = new TabInfo(PausableWebView.create(context), tabs.size());
		tabs.add(tab);
		return tab;
	}

	final void setCurrentTab(TabInfo tab) {
		// Selecting the current tab again skips the pause but still resumes it.
		if (currentTab != null && currentTab != tab) {
			((PausableWebView) currentTab.getWebView()).pause(false);
		}
		currentTab = tab;
		((PausableWebView) tab.getWebView()).resume();
	}

	/** The tab showing the given page, or null. */
	final TabInfo findTab(WebView view) {
		for (int i = 0; i < tabs.size(); i++) {
			TabInfo tab = (TabInfo) tabs.get(i);
			if (tab.getWebView() == view) {
				return tab;
			}
		}
		return null;
	}

	public final TabInfo getCurrentTab() {
		return currentTab;
	}

	public final WebView getCurrentView() {
		return currentTab != null ? currentTab.getWebView() : null;
	}
}
