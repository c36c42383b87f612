/*
 * Holds a map, an entry counter that starts at zero and a fixed capacity of 30, all tied to one
 * UrlBar.
 */
package com.qihoo360.browser.view;

import java.util.HashMap;

final class IconCache
{
    HashMap cache;
    private UrlBar urlBar;

    private final int capacity = 30;
    int count = 0;

    IconCache(UrlBar urlBar) {
        this.urlBar = urlBar;
        this.count = 0;
        cache = new HashMap();
    }

}
