/*
 * Builds fixed paths under external storage once, when the class is loaded.
 */
package com.qihoo360.browser.view;

import android.os.Environment;

public final class StoragePaths {
    /**
     * Returns an empty string if the lookup throws. The paths then start at the root, giving for
     * example "/.favtmp.db".
     */
    private static String getExternalStoragePath() {
        String path = "";
        try {
            path = Environment.getExternalStorageDirectory().getPath();
        } catch (Exception e) {
        }
        return path;
    }

    public static final String FAVORITE_DB_PATH = getExternalStoragePath() + "/.favtmp.db";

    public static final String AVATAR_DIR = getExternalStoragePath() + "/qihoo_browser/avatar";
}
