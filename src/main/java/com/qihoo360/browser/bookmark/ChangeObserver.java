package com.qihoo360.browser.bookmark;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * ContentObserver that notifies a handler when the observed content changes.
 */
public final class ChangeObserver extends ContentObserver {
    private Handler handler;
    
    public ChangeObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    @Override
    public final void onChange(final boolean selfChange) {
        super.onChange(selfChange);
        // Every change, self-caused or not, posts the same empty message with code 1 to the
        // constructor's handler.
        handler.sendEmptyMessage(1);
    }
}
