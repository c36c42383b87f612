/*
 * Handles package add and remove broadcasts for the browser. Unless the event is the removal half
 * of a replacement, it tells the activity when the package is one it watches. It then reads the
 * package's requested permissions. If they include the webkit plugin permission, it asks
 * PluginManager to refresh plugins, passing whether the event was an add.
 */
package com.qihoo360.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.PluginManager;

final class PackageChangeReceiver extends BroadcastReceiver {
    private BrowserActivity activity;

    PackageChangeReceiver(BrowserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String packageName = intent.getData().getSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
        // An update sends PACKAGE_REMOVED with REPLACING set and then PACKAGE_ADDED. Only the
        // ADDED event gets past this test, while a plain uninstall is still handled.
        if (!("android.intent.action.PACKAGE_REMOVED".equals(action)) || !replacing) {
            if (BrowserActivity.watchedPackages.contains(packageName)) {
                BrowserActivity.onWatchedPackageChanged(
                        activity, packageName, "android.intent.action.PACKAGE_ADDED".equals(action));
            }
            PackageManager pm = activity.getPackageManager();
            PackageInfo pInfo;
            try {
                // GET_PERMISSIONS is needed for requestedPermissions to be filled.
                pInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                // A removed package usually can no longer be found, so a failed lookup ends
                // handling after the watched-package notice.
                if (pInfo == null) {
                    return;
                }
            } catch (PackageManager.NameNotFoundException nnfe) {
                return;
            }
            // Refresh plugins only for packages that request the plugin permission.
            String[] requestedPermissions = pInfo.requestedPermissions;
            // requestedPermissions is null when the package requests none.
            if (requestedPermissions != null) {
                int i = 0;
                boolean found = false;
                int nPermissionCount = requestedPermissions.length;
                // Linear scan that stops at the first match.
                while (i < nPermissionCount) {
                    if ("android.webkit.permission.PLUGIN".equals(requestedPermissions[i])) {
                        found = true; break;
                    }
                    ++i;
                }
                if (found) {
                    PluginManager pMgr = PluginManager.getInstance(activity);
                    pMgr.refreshPlugins("android.intent.action.PACKAGE_ADDED".equals(action));
                }
            }
        }
    }
}
