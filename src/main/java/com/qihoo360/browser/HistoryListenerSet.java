package com.qihoo360.browser;

import java.util.ArrayList;

/**
 * The pages waiting for the next history change. Each is called once: a page registers again
 * when its new list is installed.
 */
final class HistoryListenerSet {
	private ArrayList listeners = new ArrayList();

	final void addListener(HistoryCallback callback) {
		listeners.add(callback);
	}

	final void notifyListeners() {
		ArrayList called = listeners;
		listeners = new ArrayList();
		for (int i = 0; i < called.size(); i++) {
			((HistoryCallback) called.get(i)).run();
		}
	}

	final void clear() {
		listeners.clear();
	}
}
