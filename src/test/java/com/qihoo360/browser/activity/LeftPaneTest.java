/*
 * Tests the left pane hosted inside the browser activity: its bookmark, history and most-visited
 * lists, their long-press menus, folder dialogs, BookmarkHelper's checks and the provider rows
 * behind them. Each test gets a fresh browser from start and reaches the pane through the local
 * activity manager. add inserts rows straight into the bookmark provider with rising dates.
 * Results are read back either as the visible list's titles or, through rows, as compact "title
 * visits bookmark parent" strings. Helpers that click or choose a menu item idle the main looper
 * afterwards, so dialogs, toasts and list refreshes are in place before the next assert.
 */
package com.qihoo360.browser.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.BrowserActivity;
import com.qihoo360.browser.bookmark.Bookmark;
import com.qihoo360.browser.bookmark.BookmarkHelper;
import com.qihoo360.browser.message.MessageBus;
import com.qihoo360.browser.provider.BookmarkContract;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeftPaneTest {
	BrowserActivity browser;
	LeftPaneActivity pane;
	ListView list;
	/**
	 * Incremented before each insert, so rows get dates 1, 2, 3… in the order they were added.
	 */
	long clock;

	@Before
	public void start() {
		browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		// The pane is an embedded activity registered under left_pane in the browser's local
		// activity manager.
		pane = (LeftPaneActivity) browser.getLocalActivityManager().getActivity("left_pane");
		list = pane.listView;
	}

	void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	Dialog dialog() { return ShadowDialog.getLatestDialog(); }

	void click(int id) { pane.findViewById(id).performClick(); idle(); }

	void ok(int button) { dialog().findViewById(button).performClick(); idle(); }

	void type(int id, String text) { ((EditText) dialog().findViewById(id)).setText(text); }

	void toast(int id) { assertEquals(pane.getString(id), ShadowToast.getTextOfLatestToast()); }

	String titles() {
		idle();
		String s = "";
		// Column 5 of the list cursor is the title, and each title is followed by a comma, so an
		// empty list gives an empty string.
		for (int i = 0; i < list.getCount(); i++) s += ((Cursor) list.getItemAtPosition(i)).getString(5) + ",";
		return s;
	}

	/**
	 * Returns -1 when the title is not in the list.
	 */
	int pos(String title) { return Arrays.asList(titles().split(",")).indexOf(title); }

	/**
	 * Builds a new view for the row's position rather than reading the one on screen.
	 */
	View row(String title) { return list.getAdapter().getView(pos(title), null, list); }

	void open(String title) { list.performItemClick(row(title), pos(title), 0); idle(); }

	/**
	 * Long-presses the titled row, then walks the menu entries until one equals the given string
	 * resource, and clicks it.
	 */
	void menu(String title, int item) {
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(title), 0, 0));
		ListView l = (ListView) dialog().findViewById(R.id.list);
		int i = 0;
		while (!pane.getString(item).equals(l.getItemAtPosition(i))) i++;
		l.performItemClick(null, i, i);
		idle();
	}

	/**
	 * Type 1 with a null url is a folder; bookmark 1 marks a bookmark, and parent is the id of the
	 * containing folder, or 0 at top level. Returns the new row's id, parsed from the inserted
	 * URI.
	 */
	int add(String title, String url, int parent, int type, int visits, int bookmark) {
		ContentValues v = new ContentValues();
		v.put("title", title); v.put("url", url); v.put("parent", parent); v.put("type", type);
		v.put("visits", visits); v.put("bookmark", bookmark); v.put("date", ++clock);
		return Integer.parseInt(pane.getContentResolver().insert(BookmarkContract.CONTENT_URI, v).getLastPathSegment());
	}

	Cursor query() {
		return pane.getContentResolver().query(BookmarkContract.CONTENT_URI, BookmarkContract.PROJECTION, null, null, "_id");
	}

	/** "title visits bookmark parent," for each row. */
	String rows() {
		Cursor c = query();
		String s = "";
		while (c.moveToNext()) s += c.getString(5) + " " + c.getInt(3) + c.getInt(4) + c.getInt(11) + ",";
		c.close();
		return s;
	}

	String url() { return browser.getCurrentWebView().getUrl(); }

	int tabs() { return ((ViewGroup) browser.findViewById(R.id.tabs)).getChildCount(); }

	String clip() { return ((ClipboardManager) pane.getSystemService("clipboard")).getText().toString(); }

	/**
	 * Sharing starts a chooser, and the shared link is the EXTRA_TEXT of the intent it wraps.
	 */
	String shared() {
		Intent i = shadowOf(browser.getApplication()).getNextStartedActivity();
		return ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void bookmarks() {
		int f = add("F", null, 0, 1, 0, 1);
		add("A", "http://a.test/", 0, 0, 0, 1);
		add("B", "http://b.test/", f, 0, 0, 1);
		// Only top-level rows are listed, so B inside folder F does not show.
		click(R.id.button_bookmark);
		assertEquals("F,A,", titles());
		// Opening a folder shows its name as the heading and lists its children.
		open("F");
		assertEquals("F", ((TextView) pane.findViewById(R.id.favorite_txt)).getText());
		open("B");
		assertEquals("http://b.test/", url());
		// Opening in a new window adds a second tab, which loads B.
		menu("B", R.string.open_in_new_window);
		assertEquals(2, tabs());
		assertEquals("http://b.test/", url());
		menu("B", R.string.edit_bookmark);
		type(R.id.urlTitle, "B2");
		ok(R.id.button1);
		assertEquals("B2,", titles());
		menu("B2", R.string.copy_link);
		assertEquals("http://b.test/", clip());
		menu("B2", R.string.share_link);
		assertEquals("http://b.test/", shared());
		menu("B2", R.string.remove_from_bookmark);
		ok(R.id.button1);
		assertEquals("", titles());
		click(R.id.button_bookmark);
		// After returning to the top level, a new folder G is created and renamed to H; it is
		// listed ahead of F and A.
		click(R.id.button_new_folder);
		type(R.id.name_txt, "G");
		ok(R.id.button1);
		menu("G", R.string.rename_folder);
		type(R.id.name_txt, "H");
		ok(R.id.button1);
		assertEquals("H,F,A,", titles());
		menu("H", R.string.delete_folder);
		ok(R.id.button1);
		assertEquals("F,A,", titles());
		browser.getCurrentWebView().loadUrl("http://c.test/");
		// The add dialog is prefilled with the current URL. btn_borkmark opens a folder picker,
		// where entry 0 is expected to be F.
		click(R.id.button_add_bookmark);
		Dialog d = dialog();
		assertEquals("http://c.test/", ((TextView) d.findViewById(R.id.urlLink)).getText().toString());
		ok(R.id.btn_borkmark);
		ListView l = (ListView) dialog().findViewById(R.id.list);
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, l.getItemIdAtPosition(0));
		ok(R.id.folder_ok);
		assertEquals("F", ((TextView) d.findViewById(R.id.folderName)).getText());
		d.findViewById(R.id.button1).performClick();
		toast(R.string.operation_success);
		open("F");
		assertEquals("http://c.test/,", titles());
	}

	@Test
	public void history() {
		add("One", "http://one.test/", 0, 0, 3, 0);
		add("Two", "http://two.test/", 0, 0, 1, 1);
		add("Kept", "http://kept.test/", 0, 0, 0, 1);
		// Only rows with visits are listed, so Kept is absent, and the later-added Two comes
		// before One.
		click(R.id.button_history);
		assertEquals("Two,One,", titles());
		open("One");
		assertEquals("http://one.test/", url());
		menu("One", R.string.open_in_new_window);
		assertEquals(2, tabs());
		menu("One", R.string.copy_link);
		assertEquals("http://one.test/", clip());
		menu("One", R.string.share_link);
		assertEquals("http://one.test/", shared());
		// Adding One to bookmarks under the title Uno renames that same row and sets its flag, as
		// rows shows below.
		menu("One", R.string.add_to_bookmark);
		type(R.id.urlTitle, "Uno");
		ok(R.id.button1);
		assertEquals("Uno,Two,", titles());
		// Removing Two from history sets its visits to 0 but keeps the row, because it is a
		// bookmark.
		menu("Two", R.string.remove_from_history);
		ok(R.id.button1);
		assertEquals("Uno 310,Two 010,Kept 010,", rows());
		click(R.id.button_clear_history);
		ok(R.id.button1);
		assertEquals("", titles());
		Dialog last = dialog();
		// With the history empty, the clear button opens no new dialog.
		click(R.id.button_clear_history);
		assertSame(last, dialog());
	}

	@Test
	public void mostVisited() {
		add("One", "http://one.test/", 0, 0, 1, 0);
		add("Two", "http://two.test/", 0, 0, 5, 0);
		add("Bm", "http://bm.test/", 0, 0, 2, 1);
		// Ordered by visit count: Two 5, Bm 2, One 1.
		click(R.id.button_most_visited);
		assertEquals("Two,Bm,One,", titles());
		open("Two");
		menu("Two", R.string.open_in_new_window);
		assertEquals(2, tabs());
		assertEquals("http://two.test/", url());
		menu("Two", R.string.copy_link);
		assertEquals("http://two.test/", clip());
		menu("Two", R.string.share_link);
		assertEquals("http://two.test/", shared());
		menu("Two", R.string.add_to_bookmark);
		ok(R.id.button1);
		// One is not a bookmark, so removing it deletes the row; Bm only loses its visits.
		menu("One", R.string.remove_from_history);
		ok(R.id.button1);
		menu("Bm", R.string.remove_from_history);
		ok(R.id.button1);
		assertEquals("Two,", titles());
		assertEquals("Two 510,Bm 010,", rows());
	}

	@Test
	public void paneFollowsProviderAndCollapses() throws Exception {
		ViewGroup grid = (ViewGroup) browser.findViewById(R.id.lyout_current_colse);
		click(R.id.button_history);
		// An insert made while history is shown refreshes the list through the provider.
		add("New", "http://new.test/", 0, 0, 1, 0);
		assertEquals("New,", titles());
		// Waits for the close grid to get its first child, which this test expects after the
		// insert.
		for (int i = 0; i < 100 && grid.getChildCount() == 0; i++) { Thread.sleep(50); idle(); }
		assertEquals(1, grid.getChildCount());
		// After each bus message the list is hidden, and the history button stays visible.
		MessageBus.getInstance().send(2000);
		idle();
		assertEquals(View.INVISIBLE, list.getVisibility());
		click(R.id.button_bookmark);
		MessageBus.getInstance().send(2001);
		idle();
		assertEquals(View.INVISIBLE, list.getVisibility());
		assertEquals(View.VISIBLE, pane.findViewById(R.id.button_history).getVisibility());
	}

	@Test
	public void visitsAreRecorded() throws Exception {
		WebView w = browser.getCurrentWebView();
		WebViewClient client = shadowOf(w).getWebViewClient();
		String search = browser.resolveUrl("cats");
		// one.test is visited twice and two.test and the search URL once each; the reload of
		// two.test (true) adds no visit, so two.test stays at 1.
		for (String u : new String[] { "http://one.test/", "http://two.test/", "http://one.test/", search })
			client.doUpdateVisitedHistory(w, u, false);
		client.doUpdateVisitedHistory(w, "http://two.test/", true);
		String want = "http://one.test/ 200,http://two.test/ 100," + search + " 100,";
		for (int i = 0; i < 100 && !want.equals(rows()); i++) { Thread.sleep(50); idle(); }
		assertEquals(want, rows());
		// The search URL is also stored in the searches table.
		Cursor c = pane.getContentResolver().query(BookmarkContract.CONTENT_URI.buildUpon().path("searches").build(),
				new String[] { "search" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(search, c.getString(0));
	}

	@Test
	public void pageTitlesGoToHistoryAndBookmarksKeepTheirNames() throws Exception {
		add("Mine", "http://m.test/", 0, 0, 0, 1);
		WebView w = browser.getCurrentWebView();
		for (String u : new String[] { "http://p.test/", "http://m.test/" }) {
			shadowOf(w).getWebViewClient().doUpdateVisitedHistory(w, u, false);
			w.loadUrl(u);
			// The page title replaces the title of p.test's history row. The bookmark keeps its
			// name Mine while its visit count rises to 1.
			shadowOf(w).getWebChromeClient().onReceivedTitle(w, "Page " + u);
		}
		String want = "Mine 110,Page http://p.test/ 100,";
		for (int i = 0; i < 100 && !want.equals(rows()); i++) { Thread.sleep(50); idle(); }
		assertEquals(want, rows());
		click(R.id.button_history);
		assertTrue(pos("Page http://p.test/") >= 0);
	}

	@Test
	public void deletingAFolderDeletesWhatItHolds() {
		int f = add("F", null, 0, 1, 0, 1);
		add("A", "http://a.test/", f, 0, 0, 1);
		int g = add("G", null, f, 1, 0, 1);
		add("B", "http://b.test/", g, 0, 0, 1);
		add("C", "http://c.test/", 0, 0, 0, 1);
		click(R.id.button_bookmark);
		// Deleting F also removes A, the nested folder G and B inside G; only the top-level C
		// remains.
		menu("F", R.string.delete_folder);
		ok(R.id.button1);
		assertEquals("C 010,", rows());
	}

	@Test
	public void addBookmarkPaths() {
		add("T", "http://t.test/", 0, 0, 2, 0);
		// Bookmarking an existing history row with the same URL reuses that row: it ends as T 317,
		// with visits 3, bookmarked, parent 7. A second attempt is refused with a toast.
		assertTrue(BookmarkHelper.addBookmark("T", "http://t.test/", 7, pane));
		assertFalse(BookmarkHelper.addBookmark("T", "http://t.test/", 7, pane));
		toast(R.string.bookmark_is_exist);
		// A blank title falls back to the URL, while a blank URL is refused.
		assertTrue(BookmarkHelper.addBookmark(" ", "http://n.test/", 0, pane));
		assertFalse(BookmarkHelper.addBookmark("X", " ", 0, pane));
		toast(R.string.bookmark_url_cannot_null);
		assertEquals("T 317,http://n.test/ 010,", rows());
	}

	@Test
	public void folderNames() {
		// A blank name is refused. A duplicate name in the same parent, or a rename to an existing
		// name, is refused with folder_exist, but F under G is allowed.
		assertFalse(BookmarkHelper.addFolder(" ", 0, pane));
		toast(R.string.foldername_cannot_null);
		assertTrue(BookmarkHelper.addFolder("F", 0, pane));
		assertFalse(BookmarkHelper.addFolder("F", 0, pane));
		toast(R.string.folder_exist);
		int g = add("G", null, 0, 1, 0, 1);
		assertFalse(BookmarkHelper.renameFolder("F", g, pane));
		toast(R.string.folder_exist);
		assertFalse(BookmarkHelper.renameFolder("", g, pane));
		toast(R.string.foldername_cannot_null);
		assertTrue(BookmarkHelper.addFolder("F", g, pane));
		assertEquals("F 010,G 010,F 01" + g + ",", rows());
	}

	@Test
	public void deleteModes() {
		int v = add("V", "http://v.test/", 0, 0, 2, 0);
		int w = add("W", "http://w.test/", 0, 0, 1, 0);
		add("BV", "http://bv.test/", 0, 0, 3, 1);
		int b = add("B", "http://b.test/", 0, 0, 0, 1);
		// V is cancelled with button2 and stays. Confirming W clears its visits. Confirming B
		// deletes the row, since B had no visits.
		BookmarkHelper.showDeleteConfirm(pane, v, 2);
		ok(R.id.button2);
		BookmarkHelper.showDeleteConfirm(pane, w, 0);
		ok(R.id.button1);
		BookmarkHelper.showDeleteConfirm(pane, b, 2);
		ok(R.id.button1);
		assertEquals("V 200,W 000,BV 310,", rows());
		// This clear deletes V, which is not bookmarked, and zeroes BV's visits; W, already at 0,
		// is kept.
		BookmarkHelper.showDeleteConfirm(pane, 0, 1);
		ok(R.id.button1);
		toast(R.string.delete_success);
		assertEquals("W 000,BV 010,", rows());
	}

	@Test
	public void bookmarkColumns() {
		int f = add("F", null, 0, 1, 0, 1);
		int a = add("A", "http://a.test/", f, 0, 4, 1);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Stores a small PNG so the favicon column has bytes for getIcon to decode.
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		ContentValues icon = new ContentValues();
		icon.put("favicon", png.toByteArray());
		pane.getContentResolver().update(BookmarkContract.CONTENT_URI, icon, "_id=" + a, null);
		Bookmark b = BookmarkHelper.findRecord(a, pane);
		// For A, findRecord reports type 0, pos 1 and parent F.
		assertEquals("A http://a.test/ 0 1 " + f, b.getTitle() + " " + b.getUrl() + " " + b.getType() + " " + b.getPos() + " " + b.getParentId());
		assertNotNull(b.getIcon());
		Cursor c = query();
		c.moveToLast();
		// The cursor is sorted by _id, so the last row is A and the first row is folder F, of type
		// 1.
		assertEquals(a, Bookmark.fromCursorWithId(c).getId());
		assertEquals(1, Bookmark.fromCursorWithId(c).getPos());
		c.moveToFirst();
		assertEquals(1, Bookmark.fromCursorWithId(c).getType());
		// An id with no row gives null.
		assertNull(BookmarkHelper.findRecord(99, pane));
	}
}
