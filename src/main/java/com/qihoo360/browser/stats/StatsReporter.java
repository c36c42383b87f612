/*
 * Sums counts per event id in one shared map while enabled, dropping events while disabled; the
 * instance lock guards all state, and report just calls record.
 */
package com.qihoo360.browser.stats;

import java.util.HashMap;

/**
 * Counts usage events by id while the user experience program is joined.
 */
public final class StatsReporter {
	private static StatsReporter instance;
	private final HashMap counts = new HashMap();
	private boolean enabled = true;

	public static synchronized StatsReporter getInstance() {
		if (instance == null) {
			instance = new StatsReporter();
		}
		return instance;
	}

	public final synchronized void record(int event, int count) {
		if (enabled) {
			Integer old = (Integer) counts.get(Integer.valueOf(event));
			// A first event starts from 0: record(7, 2) then record(7, 3) leaves 5 under key 7.
			counts.put(Integer.valueOf(event), Integer.valueOf((old != null ? old.intValue() : 0) + count));
		}
	}

	public final void report(int event, int count) {
		record(event, count);
	}

	public final synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final synchronized boolean isEnabled() {
		return enabled;
	}
}
