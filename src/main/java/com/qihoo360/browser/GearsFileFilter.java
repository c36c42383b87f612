/*
 * Name filter for the plugin directory cleaner that accepts entries whose names begin with
 * "gears"; the directory argument is ignored.
 */
package com.qihoo360.browser;

import java.io.File;
import java.io.FilenameFilter;

final class GearsFileFilter implements FilenameFilter {
    private PluginDirCleaner cleaner;

    GearsFileFilter(PluginDirCleaner cleaner) {
        super();
        this.cleaner = cleaner;
    }

    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith("gears");
    }
}
