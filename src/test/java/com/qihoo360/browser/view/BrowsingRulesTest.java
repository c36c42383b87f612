/*
 * Checks size limits of browsing features on a newly set-up BrowserActivity: pop-site search
 * results, the URL bar's suggestion icon cache and the navigation grid. insert adds rows through
 * BookmarkContract.CONTENT_URI, with the URL doubling as the title and an optional visit count and
 * favicon.
 */
package com.qihoo360.browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.view.View;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.BrowserActivity;
import com.qihoo360.browser.PopSiteManager;
import com.qihoo360.browser.bookmark.NavigationAdapter;
import com.qihoo360.browser.provider.BookmarkContract;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowsingRulesTest {
    private BrowserActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    private void insert(String url, int visits, byte[] favicon) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", url);
        values.put("visits", visits);
        values.put("favicon", favicon);
        activity.getContentResolver().insert(BookmarkContract.CONTENT_URI, values);
    }

    @Test
    public void popSiteSearchNeedsTwoCharactersAndStopsAtThirty() {
        PopSiteManager manager = PopSiteManager.getInstance(activity);
        // Eleven loads; however many entries they add, the search below must stop at the limit of
        // 30 passed to it.
        for (int i = 0; i < 11; i++) {
            manager.loadPopSites();
        }
        // A single-character query returns nothing, while two characters return results capped at
        // 30.
        assertTrue(PopSiteManager.searchPopSites("S", 30).isEmpty());
        List sites = PopSiteManager.searchPopSites("in", 30);
        assertEquals(30, sites.size());
    }

    @Test
    public void suggestionIconCacheHoldsThirty() {
        UrlBar bar = (UrlBar) activity.findViewById(R.id.title_bar);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG whose bytes are stored as each row's favicon.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        MatrixCursor rows = new MatrixCursor(new String[] {"_id", "suggest_text_1", "suggest_text_2",
                "suggest_intent_action", "suggest_intent_query"});
        // 31 suggestions, one more than the cache keeps; each URL is also stored with the favicon
        // for bindView to find.
        for (int i = 0; i < 31; i++) {
            String url = "http://site" + i + ".example/";
            insert(url, 0, png.toByteArray());
            rows.addRow(new Object[] {i, "Site", url, Intent.ACTION_VIEW, url});
        }
        // One row view is reused for every bind.
        View row = bar.historyAdapter.newView(activity, rows, null);
        while (rows.moveToNext()) {
            bar.historyAdapter.bindView(row, activity, rows);
        }
        // The loop leaves the cursor past the end, so it moves back to rebind the last URL. After
        // 32 binds of 31 URLs, both the cache's size and its count stay at 30.
        rows.moveToLast();
        bar.historyAdapter.bindView(row, activity, rows);
        assertEquals(30, bar.iconCache.cache.size());
        assertEquals(30, bar.iconCache.count);
    }

    @Test
    public void navigationGridHasNineCells() {
        // Twelve history rows with 1 to 12 visits, more than the grid shows.
        for (int i = 0; i < 12; i++) {
            insert("http://visited" + i + ".example/", i + 1, null);
        }
        NavigationAdapter adapter = new NavigationAdapter(activity);
        // Calling run directly returns the item list; both it and getCount are capped at 9.
        List items = (List) adapter.run();
        assertEquals(9, items.size());
        assertEquals(9, adapter.getCount());
    }
}
