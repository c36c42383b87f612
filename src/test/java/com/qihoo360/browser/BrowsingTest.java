/*
 * Drives the tablet browser's main activity under Robolectric and checks what the user sees and
 * what the page's WebView is asked to do: the address field, typed-text suggestions, the search
 * engine picker, toolbar buttons and progress bar, tabs, full screen and touch gestures, the
 * navigation page and saving a favourite. A new activity is built before every test, so no test
 * sees another's views. Most checks read the shadow of the current WebView, whose last loaded URL
 * and call counts show what the activity asked of it. Page events are raised by calling that
 * shadow's WebViewClient or WebChromeClient by hand. Work the activity posts only runs when idle()
 * drains the main looper, so asserts come after it.
 */
package com.qihoo360.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ListView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.bookmark.Bookmark;
import com.qihoo360.browser.message.MessageBus;
import com.qihoo360.browser.provider.BookmarkContract;
import com.qihoo360.browser.view.NavigationView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    /**
     * Rebuilt by start() before each test; urlEdit is that activity's address field and is looked
     * up again with it.
     */
    private BrowserActivity activity;
    private EditText urlEdit;

    @Before
    public void start() {
        // setup() runs the activity through create, start and resume, so its views and first
        // WebView exist before any test touches them.
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        urlEdit = (EditText) activity.findViewById(R.id.edit_url);
    }

    private void idle() {
        // Runs every task already queued on the main looper without moving the clock, so posted
        // work from the activity lands before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String loaded() {
        // Reads the current WebView at call time, so after a tab switch it reports the new tab's
        // last URL, not the one a test started with.
        return shadowOf(activity.getCurrentWebView()).getLastLoadedUrl();
    }

    /**
     * Types the text and fires the Go editor action the soft keyboard would send, then drains the
     * looper so the load request is made.
     */
    private void go(String text) {
        urlEdit.setText(text);
        urlEdit.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
    }

    @Test
    public void goLoadsUrlsAndSearchesOtherText() {
        go("http://example.com/a");
        assertEquals("http://example.com/a", loaded());
        go("www.example.com");
        assertEquals("http://www.example.com/", loaded());
        go("tablet browser");
        assertEquals("http://www.google.com/search?q=tablet%20browser", loaded());

        WebView page = activity.getCurrentWebView();
        // onPageStarted copies the page's URL into the address field; for about:blank the field is
        // left empty.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://example.org/", null);
        assertEquals("http://example.org/", urlEdit.getText().toString());
        shadowOf(page).getWebViewClient().onPageStarted(page, "about:blank", null);
        assertEquals("", urlEdit.getText().toString());
    }

    private void back() {
        // The back key goes straight to the activity's onKeyDown, so only the activity's own back
        // handling is exercised.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void enterGoesOnceAndTheListStaysHiddenThroughTheLoad() {
        go("http://example.com/a");
        // Focus is taken first so the text change happens the way typing does while the field is
        // active.
        urlEdit.requestFocus();
        urlEdit.setText("shop.example.net/cart");
        urlEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        urlEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals("http://shop.example.net/cart", loaded());

        WebView page = activity.getCurrentWebView();
        View menu = activity.findViewById(R.id.url_menu);
        // The suggestion menu must stay hidden after Enter and also after the start and finish
        // events of the load that follow it.
        assertEquals(View.GONE, menu.getVisibility());
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://shop.example.net/cart", null);
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://shop.example.net/cart");
        idle();
        assertEquals(View.GONE, menu.getVisibility());
        // The favourite star shows once a page has finished loading.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.farvorite).getVisibility());
        // With a back history, the back key steps the page back exactly once.
        shadowOf(page).setCanGoBack(true);
        back();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
    }

    /**
     * Polls up to 100 rounds of a real 50 ms sleep then a looper drain, about five seconds,
     * because suggestions arrive from work off the main looper; the list is returned even if still
     * empty, leaving the caller's asserts to fail.
     */
    private ListView suggestions(String text) throws InterruptedException {
        urlEdit.requestFocus();
        urlEdit.setText(text);
        ListView list = (ListView) activity.findViewById(R.id.list);
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        return list;
    }

    @Test
    public void typingSuggestsBookmarksAndPopularSitesAndAPickLoadsIt() throws Exception {
        // A plain bookmark row, bookmark set to 1, that the text "example" should match.
        ContentValues values = new ContentValues();
        values.put("title", "Example");
        values.put("url", "http://example.com/news");
        values.put("bookmark", 1);
        activity.getContentResolver().insert(BookmarkContract.CONTENT_URI, values);
        // The popular sites are looked up statically; they are loaded only when a search for
        // "Sina" finds nothing, so a list already present is not loaded a second time.
        if (PopSiteManager.searchPopSites("Sina", 30).isEmpty()) {
            PopSiteManager.getInstance(activity).loadPopSites();
        }

        ListView list = suggestions("example");
        View menu = activity.findViewById(R.id.url_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Exactly one suggestion: the bookmark inserted above, with no popular site matching
        // "example".
        assertEquals(1, list.getAdapter().getCount());
        // performItemClick gets a real row view built by the adapter, as a tap would supply.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals("http://example.com/news", loaded());
        WebView page = activity.getCurrentWebView();
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://example.com/news", null);
        idle();
        // Starting the picked page hides the suggestion menu.
        assertEquals(View.GONE, menu.getVisibility());

        list = suggestions("Sina");
        // "Sina" must match at least two popular sites; the first row's URL has to contain
        // sina.com.cn.
        assertTrue(list.getAdapter().getCount() >= 2);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertTrue(loaded().contains("sina.com.cn"));

        // Clearing the field while focused hides the menu at once, with no looper drain needed.
        urlEdit.requestFocus();
        urlEdit.setText("");
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void pickedSearchEngineIsUsedKeptAndShown() {
        // The engine icon opens the same url_menu used for suggestions, now listing engines in the
        // list view.
        activity.findViewById(R.id.search_engine_icon).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.url_menu).getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.list);
        list.performItemClick(null, 3, 0);
        go("tablet");
        assertEquals("http://www.baidu.com/s?wd=tablet", loaded());

        // A second activity built from scratch shows the Baidu icon, so the pick outlives the
        // activity that made it.
        BrowserActivity again = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        ImageView icon = (ImageView) again.findViewById(R.id.search_engine_icon);
        assertEquals(R.drawable.ic_search_baidu_enter, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void navigationButtonsAndProgressFollowThePage() {
        WebView page = activity.getCurrentWebView();
        View back = activity.findViewById(R.id.button_back);
        View refresh = activity.findViewById(R.id.button_refresh);
        View stop = activity.findViewById(R.id.button_stop);
        // Two history entries give the page somewhere to go back to; each button click must then
        // cause one matching WebView call.
        shadowOf(page).pushEntryToHistory("http://a.example/");
        shadowOf(page).pushEntryToHistory("http://b.example/");
        back.performClick();
        activity.findViewById(R.id.button_forward).performClick();
        refresh.performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertEquals(1, shadowOf(page).getGoForwardInvocations());
        assertEquals(1, shadowOf(page).getReloadInvocations());

        // A progress report of 40 swaps the refresh button for stop.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals(View.VISIBLE, stop.getVisibility());
        // Stop swaps the buttons back; after 300 ms of looper time the progress bar's width has
        // dropped to 0.
        stop.performClick();
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.GONE, stop.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, activity.findViewById(R.id.bg_progress_bar).getLayoutParams().width);

        // onPageFinished updates the buttons from the WebView: it can go back, so back is enabled,
        // while forward stays disabled.
        shadowOf(page).setCanGoBack(true);
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://example.com/");
        assertTrue(back.isEnabled());
        assertFalse(activity.findViewById(R.id.button_forward).isEnabled());
    }

    @Test
    public void newTabsJoinTheTabBarAndATitleClickSwitchesBack() {
        WebView first = activity.getCurrentWebView();
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tabs);
        // The message carries the URL as obj and 1 as arg1; posting it on the bus opens a second
        // tab that loads that URL.
        MessageBus.getInstance().send(Message.obtain(null, 1009, 1, 0, "http://example.com/"));
        idle();
        assertEquals(2, tabs.getChildCount());
        WebView second = activity.getCurrentWebView();
        assertNotSame(first, second);
        assertEquals("http://example.com/", loaded());
        // The tab left behind has its WebView paused.
        assertTrue(shadowOf(first).wasOnPauseCalled());
        TabInfo firstTab = activity.getTabControl().findTab(first);
        // The new tab's view sits to the right of the first: its left margin is larger.
        assertTrue(((RelativeLayout.LayoutParams) activity.getCurrentTab().view.getLayoutParams()).leftMargin
                > ((RelativeLayout.LayoutParams) firstTab.view.getLayoutParams()).leftMargin);

        // Tapping the first tab's title makes its WebView current again, pausing the second and
        // resuming the first.
        firstTab.view.findViewById(R.id.txt_tab_title).performClick();
        assertEquals(first, activity.getCurrentWebView());
        assertTrue(shadowOf(second).wasOnPauseCalled());
        assertTrue(shadowOf(first).wasOnResumeCalled());
    }

    private void touch(WebView page, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the page only needs the action and the
        // point.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void fullScreenSidePaneAndPageGesturesMoveTheBars() {
        // Full screen sets FLAG_FULLSCREEN on the window; the back key then clears it.
        activity.findViewById(R.id.button_full_screen).performClick();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        back();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // After 500 ms for the opening animation, computeScroll brings the scroller to its end;
        // scroll 0 is the side pane fully shown.
        activity.findViewById(R.id.button_show_fast_screen).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.horizontalScroller.computeScroll();
        assertEquals(0, activity.horizontalScroller.getScrollX());

        WebView page = activity.getCurrentWebView();
        // Dragging up 200 px scrolls the content by the title and tab bar heights together, so the
        // bars slide fully away; moving back down 50 px gives bars - 50.
        int bars = activity.titleBar.getHeight() + activity.tabBar.getHeight();
        touch(page, MotionEvent.ACTION_DOWN, 400, 500);
        touch(page, MotionEvent.ACTION_MOVE, 400, 300);
        assertEquals(bars, activity.contentFrame.getScrollY());
        touch(page, MotionEvent.ACTION_MOVE, 400, 350);
        assertEquals(bars - 50, activity.contentFrame.getScrollY());
        touch(page, MotionEvent.ACTION_UP, 400, 350);
    }

    @Test
    public void backAfterASwipeShutsTheSidePaneGoesBack() {
        activity.findViewById(R.id.button_show_fast_screen).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.horizontalScroller.computeScroll();
        WebView page = activity.getCurrentWebView();
        // A leftward drag from x 700 to 0 shuts the side pane, leaving the scroller at the pane's
        // full width.
        touch(page, MotionEvent.ACTION_DOWN, 700, 400);
        touch(page, MotionEvent.ACTION_MOVE, 600, 400);
        touch(page, MotionEvent.ACTION_MOVE, 0, 400);
        touch(page, MotionEvent.ACTION_UP, 0, 400);
        assertEquals(activity.sidePanel.getWidth(), activity.horizontalScroller.getScrollX());
        // With the pane shut, back goes to the page's history instead of acting on the pane.
        shadowOf(page).setCanGoBack(true);
        back();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
    }

    @Test
    public void navigationPageListsVisitsAndOpensThem() throws Exception {
        // Three rows with visits 3, 2, 1 and created 0, 1, 2, so the order by visits is the
        // reverse of the order by creation.
        for (int i = 0; i < 3; i++) {
            ContentValues values = new ContentValues();
            values.put("title", "Visited " + i);
            values.put("url", "http://visited" + i + ".example/");
            values.put("visits", 3 - i);
            values.put("created", i);
            activity.getContentResolver().insert(BookmarkContract.CONTENT_URI, values);
        }
        WebView page = activity.getCurrentWebView();
        // The snapshot taken below is for this URL, so its row is the one that gets a thumbnail.
        page.loadUrl("http://visited0.example/");
        // The device lays the page out; Robolectric's WebView keeps no size of its own.
        ReflectionHelpers.setField(page, "mRight", 400);
        // 400 by 300 gives captureSnapshot an area to draw; grid item 0 must then carry a
        // thumbnail.
        ReflectionHelpers.setField(page, "mBottom", 300);
        activity.captureSnapshot(page);
        NavigationView nav = (NavigationView) activity.findViewById(R.id.navigation);
        // Opens the navigation page's home view, whose recent row and grid fill in later.
        nav.findViewById(R.id.txt_home).performClick();
        ViewGroup recent = (ViewGroup) nav.findViewById(R.id.lyout_current_colse);
        GridView grid = (GridView) nav.findViewById(R.id.gridview);
        // Polls like suggestions(), until both the recent row and the grid adapter are filled, for
        // about five seconds at most.
        for (int i = 0; i < 100 && (recent.getChildCount() == 0 || grid.getAdapter() == null); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(3, recent.getChildCount());
        assertNotNull(((Bookmark) grid.getAdapter().getItem(0)).getThumbnail());
        // The load's history cursor is released, not kept open by the activity.
        assertTrue(shadowOf((Activity) activity).getManagedCursors().isEmpty());

        // Grid item 1 opens visited1, and opening any item hides the navigation page.
        grid.performItemClick(null, 1, 1);
        assertEquals("http://visited1.example/", loaded());
        assertEquals(View.GONE, nav.getVisibility());
        // showNavigation(true) brings the page back so the recent row can be tried; its third
        // child opens visited0.
        activity.showNavigation(true);
        recent.getChildAt(2).performClick();
        assertEquals("http://visited0.example/", loaded());
        assertEquals(View.GONE, nav.getVisibility());

        activity.showNavigation(true);
        // The online tab's WebView stays invisible until its page has finished; a second tap on
        // the tab then shows it.
        nav.findViewById(R.id.txt_web).performClick();
        WebView online = (WebView) nav.findViewById(R.id.wv1);
        assertEquals(View.INVISIBLE, online.getVisibility());
        shadowOf(online).getWebViewClient().onPageFinished(online, shadowOf(online).getLastLoadedUrl());
        nav.findViewById(R.id.txt_web).performClick();
        assertEquals(View.VISIBLE, online.getVisibility());
        // A link followed inside the online view is loaded in the browser's current page.
        shadowOf(online).getWebViewClient().shouldOverrideUrlLoading(online, "http://linked.example/");
        assertEquals("http://linked.example/", loaded());
    }

    @Test
    public void favouriteButtonSavesThePageToTheChosenFolder() {
        // Two folders, type 1, built from one ContentValues whose title alone changes before the
        // second insert; only the first id is kept.
        ContentValues folder = new ContentValues();
        folder.put("title", "News");
        folder.put("type", 1);
        folder.put("bookmark", 1);
        long folderId = ContentUris.parseId(activity.getContentResolver().insert(BookmarkContract.CONTENT_URI, folder));
        folder.put("title", "Sport");
        activity.getContentResolver().insert(BookmarkContract.CONTENT_URI, folder);
        go("http://example.com/page");
        // The star opens the edit dialog; its folder button opens a second dialog with the folder
        // list.
        activity.findViewById(R.id.farvorite).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.btn_borkmark).performClick();
        Dialog folders = ShadowDialog.getLatestDialog();
        ListView list = (ListView) folders.findViewById(R.id.list);
        // The row order is not fixed, so the News row is found by comparing column 5 of the first
        // row with "News".
        int news = "News".equals(((Cursor) list.getItemAtPosition(0)).getString(5)) ? 0 : 1;
        View row = list.getAdapter().getView(news, null, list);
        // The list binds its other row after this one.
        list.getAdapter().getView(1 - news, null, list);
        // The chosen row is clicked, the folder dialog confirmed, then the edit dialog's button1
        // saves the bookmark.
        list.performItemClick(row, news, 0);
        folders.findViewById(R.id.folder_ok).performClick();
        edit.findViewById(R.id.button1).performClick();

        // The saved bookmark row is found by URL; its column 11 must hold the News folder's id.
        Cursor c = activity.getContentResolver().query(BookmarkContract.CONTENT_URI, BookmarkContract.PROJECTION,
                "url=? and bookmark=1", new String[] {"http://example.com/page"}, null);
        assertTrue(c.moveToFirst());
        assertEquals(folderId, c.getLong(11));
        c.close();
    }
}
