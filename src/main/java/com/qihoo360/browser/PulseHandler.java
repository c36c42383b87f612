/*
 * Handler that drives pulses for the download list adapter. A request message adds to the pending
 * count and starts a pulse chain if none is running. Each pulse message calls pulse, uses up one
 * count and reschedules itself 250 ms later, until a pulse message finds the count at zero.
 */
package com.qihoo360.browser;

import android.os.Handler;
import android.os.Message;

final class PulseHandler extends Handler {
    private DownloadListAdapter controller;

    PulseHandler(DownloadListAdapter adapter) {
        super();
        this.controller = adapter;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (controller.pulseMessage == msg.what) {
            // Keep pulsing every 250 ms while requests are pending.
            if (controller.pulseCount > 0) {
                controller.pulse();
                controller.pulseCount--;
                if (controller.pulseCount < 0) {
                    controller.pulseCount = 0;
                }
                sendEmptyMessageDelayed(controller.pulseMessage, 250);
            }
        } else if (controller.requestMessage == msg.what) {
            // The hasMessages check keeps a second chain from starting. For example, two requests
            // before the first pulse leave a count of 2, which gives two pulses and then a final
            // empty message.
            if (controller.pulseCount == 0 && !hasMessages(controller.pulseMessage)) {
                controller.pulseCount++;
                sendEmptyMessageDelayed(controller.pulseMessage, 0);
            } else {
                controller.pulseCount++;
            }
        }
    }
}
