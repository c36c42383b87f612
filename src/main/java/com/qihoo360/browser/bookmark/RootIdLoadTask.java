/*
 * Looks up the bookmark root id through the helper off the UI thread, then hands the unboxed value
 * to the helper's callback on the UI thread.
 */
package com.qihoo360.browser.bookmark;

import android.os.AsyncTask;

final class RootIdLoadTask extends AsyncTask {

    private BookmarkDbHelper helper;
    
    RootIdLoadTask(BookmarkDbHelper helper) {
        this.helper = helper;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return helper.findRootId();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer rootId = (Integer)result;
        helper.callback.onRootIdLoaded(rootId.intValue());
    }

}
