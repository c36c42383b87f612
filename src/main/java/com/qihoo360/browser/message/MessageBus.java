/*
 * Delivers each message, on the main looper, to every callback registered for its code: register
 * stores one entry per code in two parallel lists, unregister drops all of a callback's entries,
 * and handleMessage collects the matching callbacks under the lock before calling them.
 */
package com.qihoo360.browser.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Process-wide message bus: callbacks register for message codes, and every message sent is
 * handed to each callback registered for its code on the main thread.
 */
public final class MessageBus extends Handler {
	private static MessageBus instance;
	/**
	 * Parallel to codes: entry i of both lists is one registration, so they must change together.
	 */
	private final ArrayList callbacks = new ArrayList();
	private final ArrayList codes = new ArrayList();

	private MessageBus() {
		super(Looper.getMainLooper());
	}

	public static synchronized MessageBus getInstance() {
		if (instance == null) {
			instance = new MessageBus();
		}
		return instance;
	}

	public final synchronized void register(Handler.Callback callback, int... what) {
		for (int i = 0; i < what.length; i++) {
			callbacks.add(callback);
			codes.add(Integer.valueOf(what[i]));
		}
	}

	public final synchronized void unregister(Handler.Callback callback) {
		for (int i = callbacks.size() - 1; i >= 0; i--) {
			if (callbacks.get(i) == callback) {
				callbacks.remove(i);
				codes.remove(i);
			}
		}
	}

	public final void send(Message msg) {
		sendMessage(msg);
	}

	public final void send(int what) {
		sendEmptyMessage(what);
	}

	@Override
	public final void handleMessage(Message msg) {
		Object[] targets;
		synchronized (this) {
			// Callbacks then run outside the lock, and one that registers or unregisters cannot
			// shift the lists being walked.
			ArrayList list = new ArrayList();
			for (int i = 0; i < callbacks.size(); i++) {
				if (((Integer) codes.get(i)).intValue() == msg.what) {
					list.add(callbacks.get(i));
				}
			}
			targets = list.toArray();
		}
		// Each callback gets its own copy of the message.
		for (int i = 0; i < targets.length; i++) {
			((Handler.Callback) targets[i]).handleMessage(Message.obtain(msg));
		}
	}
}
