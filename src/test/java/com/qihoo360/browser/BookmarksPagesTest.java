/*
 * Robolectric tests that seed the provider through row, open the browser's Bookmarks menu into the
 * combined bookmarks and history activity, and check list contents, deleting, shortcuts and the
 * url the browser loads once a result comes back. open sets browser, started, controller and
 * combined, which returned reads, so open must run before returned. Page lists load in the
 * background, so loaded polls until a new adapter is in place before any count is checked.
 */
package com.qihoo360.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.bookmark.Bookmark;
import com.qihoo360.browser.provider.BookmarkContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookmarksPagesTest {
    private BrowserActivity browser;
    private Intent started;
    private ActivityController<CombinedBookmarkHistoryActivity> controller;
    private CombinedBookmarkHistoryActivity combined;

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted work is done before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowActivity shadow(Activity a) {
        return (ShadowActivity) Shadow.extract(a);
    }

    /** Waits for the load task's adapter to replace old. */
    private static BookmarkListAdapter loaded(BrowserBookmarksPage page, Object old) throws Exception {
        // Up to 900 rounds of 10 ms, about nine seconds, idling each time so a load result posted
        // to the main thread is delivered; the check is by identity, so only a new adapter object
        // ends the wait.
        for (int i = 0; i < 900 && page.adapter == old; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotSame(old, page.adapter);
        return page.adapter;
    }

    private static void tap(AbsListView list, int pos) {
        // The row id comes from the adapter, so the listener sees the same id a real tap would
        // give.
        list.performItemClick(null, pos, list.getAdapter().getItemId(pos));
        idle();
    }

    private static int bookmarks() {
        // A non-null projection keeps this a plain table read rather than a suggestion query.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(BookmarkContract.CONTENT_URI,
                new String[] { "_id" }, "bookmark=1", null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static void row(String url, int bookmark, int visits, long date) {
        ContentValues v = new ContentValues();
        v.put("url", url);
        v.put("title", "T " + url);
        v.put("bookmark", bookmark);
        v.put("visits", visits);
        v.put("date", date);
        v.put("created", date);
        // Each insert announces a change on the bookmarks uri, which is what makes an open page
        // reload in the tests below.
        RuntimeEnvironment.getApplication().getContentResolver().insert(BookmarkContract.CONTENT_URI, v);
    }

    /** The browser on a page, its Bookmarks menu item, the combined page, a tab. */
    private Activity open(String tag, int tabButton) {
        browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // This current page is the url that itemClickBranches expects position 0 to add as a
        // bookmark.
        browser.loadUrl("http://example.com/now");
        shadow(browser).clickMenuItem(R.string.menu_bookmarks);
        // The started intent is kept so returned can hand the result back for this same request.
        started = shadow(browser).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(CombinedBookmarkHistoryActivity.class, started).setup();
        combined = controller.get();
        // Zero stays on the default tab, whose page is registered under "bookmarks".
        if (tabButton != 0) {
            combined.findViewById(tabButton).performClick();
        }
        idle();
        return combined.getLocalActivityManager().getActivity(tag);
    }

    /** The combined page closed; the browser gets its result and loads the url. */
    private String returned() {
        assertTrue(combined.isFinishing());
        ShadowActivity s = shadow(combined);
        // Delivers the combined activity's result code and intent to the browser as if it had just
        // finished.
        shadow(browser).receiveResult(started, s.getResultCode(), s.getResultIntent());
        return shadowOf(browser.getCurrentWebView()).getLastLoadedUrl();
    }

    @Test
    public void bookmarksTabListsOpensAndDeletes() throws Exception {
        // The visited-only row is not listed; the three entries are position 0, which
        // itemClickBranches shows adds the current page, then b and a, b first with the later
        // date.
        row("http://a.example/", 1, 0, 1);
        row("http://b.example/", 1, 0, 2);
        row("http://v.example/", 0, 3, 3);
        BrowserBookmarksPage page = (BrowserBookmarksPage) open("bookmarks", 0);
        BookmarkListAdapter ad = loaded(page, null);
        assertSame(ad, page.listView.getAdapter());
        assertEquals(3, ad.getCount());
        assertEquals("http://b.example/", ((Bookmark) ad.getItem(1)).getUrl());

        // A long press on b opens an AlertDialog: the negative button leaves both bookmarks, the
        // positive one deletes b.
        AdapterView.OnItemLongClickListener press = page.listView.getOnItemLongClickListener();
        press.onItemLongClick(page.listView, null, 1, ad.getItemId(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(2, bookmarks());
        press.onItemLongClick(page.listView, null, 1, ad.getItemId(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete's change notice makes the page build a new adapter, which is awaited here.
        ad = loaded(page, ad);
        assertEquals(1, bookmarks());
        assertEquals(2, ad.getCount());

        // With b gone, position 1 is a, and the tap closes the combined page with it as the
        // result.
        tap(page.listView, 1);
        assertEquals("http://a.example/", returned());
    }

    @Test
    public void mostVisitedTabShowsGridAndListsAgainOnEachVisit() throws Exception {
        // b has 5 visits to a's 2, so b comes first; each grid cell is a vertical LinearLayout.
        row("http://a.example/", 0, 2, 1);
        row("http://b.example/", 1, 5, 1);
        BrowserBookmarksPage page = (BrowserBookmarksPage) open("mostVisited", R.id.tab_most_visited);
        BookmarkListAdapter ad = loaded(page, null);
        assertSame(ad, page.gridView.getAdapter());
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) ad.getView(0, null, page.gridView)).getOrientation());
        assertEquals("http://b.example/", ((Bookmark) ad.getItem(0)).getUrl());
        // c with 9 visits and then d each trigger a fresh adapter while the tab stays open; c ends
        // first and all four rows are listed, with no add entry.
        row("http://c.example/", 0, 9, 1);
        ad = loaded(page, ad);
        row("http://d.example/", 0, 1, 1);
        ad = loaded(page, ad);
        assertEquals(4, ad.getCount());
        assertEquals("http://c.example/", ((Bookmark) ad.getItem(0)).getUrl());
        controller.destroy();
    }

    @Test
    public void shortcutRequestReturnsShortcutThatOpensTheBrowser() throws Exception {
        row("http://a.example/", 1, 0, 1);
        // Started directly for a shortcut, the page lists the one bookmark and no add entry.
        BrowserBookmarksPage page = Robolectric.buildActivity(BrowserBookmarksPage.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        BookmarkListAdapter ad = loaded(page, null);
        assertEquals(1, ad.getCount());
        tap(page.listView, 0);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow(page).getResultCode());
        Intent result = shadow(page).getResultIntent();
        // The shortcut name is the row's title, hence the "T " prefix from row.
        assertEquals("T http://a.example/", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        browser = Robolectric.buildActivity(BrowserActivity.class, launch).setup().get();
        assertEquals("http://a.example/", shadowOf(browser.getCurrentWebView()).getLastLoadedUrl());
    }

    @Test
    public void historyTabGroupsVisitsByDayAndOpensOne() throws Exception {
        long now = System.currentTimeMillis();
        // d has no visits and is left out; b and c fall in today's group, b first with the later
        // date, and a, three days old, forms the second group.
        row("http://a.example/", 0, 2, now - 3 * 86400000L);
        row("http://b.example/", 0, 1, now);
        row("http://c.example/", 0, 4, now - 1000);
        row("http://d.example/", 1, 0, now);
        BrowserHistoryPage page = (BrowserHistoryPage) open("history", R.id.tab_history);
        ExpandableListView list = page.getExpandableListView();
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(list.isGroupExpanded(0));
        assertFalse(list.isGroupExpanded(1));
        // Group 0, child 1 is c, which the browser then loads.
        page.onChildClick(list, null, 0, 1, 0);
        assertEquals("http://c.example/", returned());
    }

    /** BookmarkItemClickListener: 0 adds on bookmarks, opens on most visited; after back taps are
     * only logged. Its shortcut branch: shortcutRequest... */
    @Test
    public void itemClickBranches() throws Exception {
        // One row that is both a bookmark and visited 3 times, so it appears on both tabs.
        row("http://a.example/", 1, 3, 1);
        BrowserBookmarksPage page = (BrowserBookmarksPage) open("bookmarks", 0);
        BookmarkListAdapter ad = loaded(page, null);
        // Position 0 adds the current page, which the reloaded list shows at position 1 while the
        // combined page stays open.
        tap(page.listView, 0);
        ad = loaded(page, ad);
        assertEquals("http://example.com/now", ((Bookmark) ad.getItem(1)).getUrl());
        assertFalse(combined.isFinishing());

        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(page.listView, 0);
        tap(page.listView, 1);
        // Neither tap after back added a bookmark or finished the page, and the result is still
        // cancelled.
        assertEquals(2, bookmarks());
        assertFalse(combined.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow(combined).getResultCode());

        combined.findViewById(R.id.tab_most_visited).performClick();
        page = (BrowserBookmarksPage) combined.getLocalActivityManager().getActivity("mostVisited");
        loaded(page, null);
        // a is the only row with visits in this setup, so the first grid cell returns it.
        tap(page.gridView, 0);
        assertEquals("http://a.example/", returned());
        controller.destroy();
    }
}
