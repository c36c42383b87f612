/*
 * Broadcast receiver that passes connectivity changes to the browser activity. It reads the
 * NetworkInfo extra, hands its lowercased type and subtype names to the activity's network-type
 * update, and then reports whether that network is available.
 */
package com.qihoo360.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

final class ConnectivityReceiver extends BroadcastReceiver {
    private BrowserActivity activity;

    ConnectivityReceiver(BrowserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
            String typeName = networkInfo.getTypeName();
            String subtypeName = networkInfo.getSubtypeName();
            // A null subtype name is sent as an empty string, so the activity always receives a
            // non-null subtype.
            BrowserActivity.updateNetworkType(activity, typeName.toLowerCase(), subtypeName != null ? subtypeName.toLowerCase() : "");
            activity.setNetworkAvailable(networkInfo.isAvailable());
        }
    }
}
