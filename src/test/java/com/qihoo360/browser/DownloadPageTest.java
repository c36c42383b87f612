/*
 * Checks the downloads page against a downloads content provider registered fresh for each test,
 * with rows inserted straight into it. open() reaches the page the way a user does, from the
 * browser's options menu, and keeps its controller so a test can pause and resume it. Row clicks
 * and long clicks use flat list positions, where group headers take positions too, and menu
 * dialogs are read and driven by their item labels. Results are read back from the provider, from
 * broadcast and started intents, from the adapter's group counts, and from how often the adapter
 * tells its observers the data changed.
 */
package com.qihoo360.browser;

import static com.qihoo360.browser.downloads.DownloadContract.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.downloads.DownloadProvider;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadPageTest {
	/**
	 * Resolver for the provider; started, page and list are set only by open() and stay null until
	 * it runs.
	 */
	ContentResolver r;
	ActivityController<BrowserDownloadPage> started;
	BrowserDownloadPage page;
	ExpandableListView list;
	File file;

	@Before
	public void setUp() throws Exception {
		Robolectric.setupContentProvider(DownloadProvider.class, "downloads");
		r = RuntimeEnvironment.getApplication().getContentResolver();
		// A real temporary file, so a completed row can point at something that exists and a
		// delete can be seen.
		file = File.createTempFile("dlp", ".bin");
	}

	/**
	 * Total and current bytes are fixed at 1000 and 500; a non-null data is stored as its string,
	 * a File as its path; the package is what the click broadcast must target.
	 */
	long add(String title, int status, Object data) {
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("status", status);
		v.put("_data", data == null ? null : "" + data);
		v.put("total_bytes", 1000);
		v.put("current_bytes", 500);
		v.put("notificationpackage", "dm.pkg");
		v.put("visibility", 1);
		return ContentUris.parseId(r.insert(CONTENT_URI, v));
	}

	void set(long id, String col, int val) {
		ContentValues v = new ContentValues();
		v.put(col, val);
		r.update(ContentUris.withAppendedId(CONTENT_URI, id), v, null, null);
		// Drains the looper after the update so the open page's list reflects the change before
		// the next assert.
		idle();
	}

	// A column of one row, -1 when the row is gone.
	int get(long id, String col) {
		Cursor c = r.query(ContentUris.withAppendedId(CONTENT_URI, id), new String[] { col }, null, null, null);
		// A row that no longer exists gives -1; that is how tests below tell a deleted row apart.
		int v = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		return v;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The page as the browser starts it: options menu, Downloads.
	void open() {
		Activity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		shadowOf(browser).clickMenuItem(R.string.menu_downloads);
		// Built from the intent the browser started, so the page gets the same intent as in real
		// use.
		started = Robolectric.buildActivity(BrowserDownloadPage.class, shadowOf(browser).getNextStartedActivity()).setup();
		page = started.get();
		list = page.listView;
		idle();
	}

	void click(int flat) {
		// The flat position counts group headers too: with only group 0 expanded, 0 is its header
		// and 1 its first row.
		list.performItemClick(list.getChildAt(flat), flat, 0);
		idle();
	}

	String menu(int flat) {
		list.getChildAt(flat).performLongClick();
		idle();
		return items();
	}

	// The labels of the dialog on top.
	static String items() {
		// Each label is followed by ";", so a two-item menu reads "Pause;Cancel download;".
		ListView l = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		String s = "";
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			s += l.getAdapter().getItem(i) + ";";
		}
		return s;
	}

	static void choose(String item) {
		ListView l = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// The item's index comes from the labels; a label not present gives -1.
		l.performItemClick(null, java.util.Arrays.asList(items().split(";")).indexOf(item), 0);
		idle();
	}

	static Dialog button(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		idle();
		return d;
	}

	Intent lastBroadcast() {
		java.util.List<Intent> b = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The newest broadcast the application has sent; with none, the list index is -1 and get
		// fails.
		return b.get(b.size() - 1);
	}

	@Test
	public void listShowsGroupsFollowsTheProviderAndBackCloses() {
		add("run", 192, null);
		add("done", 200, file);
		open();
		// Group 0 starts expanded; the completed row sits in group 1.
		assertTrue(list.isGroupExpanded(0));
		assertEquals(1, page.adapter.getChildrenCount(1));
		assertEquals("run", ((TextView) list.getChildAt(1).findViewById(R.id.download_title)).getText());
		assertEquals("Downloading", ((TextView) list.getChildAt(1).findViewById(R.id.download_status)).getText());
		// A row added while the page is open appears in group 0 once the looper drains, without
		// reopening.
		add("new", 190, null);
		idle();
		assertEquals(2, page.adapter.getChildrenCount(0));
		// The page's own back button finishes it.
		page.findViewById(R.id.download_page_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void clickTogglesPauseOrSendsTheClickBroadcast() {
		long run = add("run", 192, null);
		long paused = add("paused", 193, null);
		long done = add("done", 200, file);
		set(paused, "control", 1);
		open();
		// Flat 1 is the paused row and flat 2 the running one; a click flips the control column
		// between 0 and 1.
		click(2);
		assertEquals(1, get(run, "control"));
		click(2);
		assertEquals(0, get(run, "control"));
		click(1);
		assertEquals(0, get(paused, "control"));
		list.expandGroup(1);
		idle();
		// After group 1 is expanded, flat 3 is its header and flat 4 the completed row; clicking
		// it sends the click broadcast to the row's package and sets visibility to 0.
		click(4);
		Intent sent = lastBroadcast();
		assertEquals("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED", sent.getAction());
		assertEquals(ContentUris.withAppendedId(CONTENT_URI, done), sent.getData());
		assertEquals("dm.pkg", sent.getPackage());
		assertEquals(0, get(done, "visibility"));
	}

	@Test
	public void rowMenuOffersWhatTheStatusAllows() {
		long run = add("run", 192, null);
		long err = add("err", 404, null);
		long done = add("done", 200, file);
		open();
		list.expandGroup(1);
		idle();
		// A running row offers Pause and Cancel; cancelling and confirming with button1 broadcasts
		// ACTION_DELETE for that row.
		assertEquals("Pause;Cancel download;", menu(1));
		choose("Cancel download");
		button(R.id.button1);
		assertEquals(Intent.ACTION_DELETE, lastBroadcast().getAction());
		assertEquals(ContentUris.withAppendedId(CONTENT_URI, run), lastBroadcast().getData());
		menu(1);
		set(run, "status", 200);
		assertEquals("Open;Delete;File info;", items());
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
		choose("File info");
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString().contains("run"));
		// Once run moves to group 1, group 0 is empty, so flat 1 is group 1's header; flat 3 is
		// the failed row, whose only choice removes it.
		assertEquals("Clear from list;", menu(3));
		choose("Clear from list");
		assertEquals(-1, get(err, "status"));
		// With the failed row gone, flat 2 is the completed row; Open starts a view intent and
		// Delete removes both the row and its file.
		assertEquals("Open;Delete;File info;", menu(2));
		choose("Open");
		assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
		menu(2);
		choose("Delete");
		assertEquals(-1, get(done, "status"));
		assertFalse(file.exists());
	}

	@Test
	public void deleteAllAsksFirst() {
		long a = add("a", 192, null);
		long b = add("b", 200, file);
		open();
		page.findViewById(R.id.download_page_delete).performClick();
		// button2 closes the dialog and deletes nothing; button1 removes every row.
		assertFalse(button(R.id.button2).isShowing());
		assertEquals(192, get(a, "status"));
		page.findViewById(R.id.download_page_delete).performClick();
		button(R.id.button1);
		assertEquals(-1, get(a, "status"));
		assertEquals(-1, get(b, "status"));
	}

	@Test
	public void resumeDropsCompletedRowsWhoseFileIsGone() {
		long kept = add("kept", 200, file);
		long gone = add("gone", 200, "/none/a");
		long failed = add("failed", 490, "/none/b");
		long run = add("run", 192, "/none/c");
		final int[] deletes = new int[1];
		// Counts change notifications on the downloads URI; opening must cause exactly one, so
		// both missing-file rows go in a single change.
		r.registerContentObserver(CONTENT_URI, false, new ContentObserver(null) {
			public void onChange(boolean self) {
				deletes[0]++;
			}
		});
		open();
		assertEquals(1, deletes[0]);
		assertEquals(-1, get(gone, "status"));
		assertEquals(-1, get(failed, "status"));
		// The running row stays although its file is missing; only completed rows are checked
		// against the disk.
		assertEquals(192, get(run, "status"));
		file.delete();
		// Pausing and resuming repeats the check, so the row whose file was just deleted goes too.
		started.pause().resume();
		assertEquals(-1, get(kept, "status"));
	}

	@Test
	public void statusHelpers() {
		// Success covers 200 to 299, error 400 to 599; completed includes both 200 and 490 but
		// neither 192 nor 194.
		assertTrue(isStatusSuccess(200) && isStatusSuccess(299) && !isStatusSuccess(300) && !isStatusSuccess(199));
		assertTrue(isStatusError(400) && isStatusError(599) && !isStatusError(399) && !isStatusError(600));
		assertTrue(isStatusCompleted(200) && isStatusCompleted(490) && !isStatusCompleted(192) && !isStatusCompleted(194));
	}

	@Test
	public void adapterGroupsRowsAndMovesToPackedChildren() {
		add("a", 190, null);
		long ok = add("ok", 200, file);
		long wait = add("wait", 194, null);
		add("bad", 500, null);
		open();
		// 190 and 194 land in group 0, 200 and 500 in group 1, two each.
		assertEquals(2, page.adapter.getChildrenCount(0));
		assertEquals(2, page.adapter.getChildrenCount(1));
		assertEquals(ok, page.adapter.getChildId(1, 1));
		// Child (0, 0) is the "wait" row; a packed group position, a child past the end or a group
		// that does not exist all give false.
		assertTrue(page.adapter.moveCursorToPackedChildPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
		assertEquals(wait, page.cursor.getLong(page.idColumn));
		assertFalse(page.adapter.moveCursorToPackedChildPosition(ExpandableListView.getPackedPositionForGroup(0)));
		assertFalse(page.adapter.moveCursorToChild(0, 2));
		assertFalse(page.adapter.moveCursorToChild(2, 0));
		set(wait, "status", 200);
		assertEquals(1, page.adapter.getChildrenCount(0));
		assertEquals(3, page.adapter.getChildrenCount(1));
	}

	@Test
	public void pulsesComeOnePerRequest250msApart() {
		open();
		final int[] pulses = new int[1];
		page.adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				pulses[0]++;
			}
		});
		for (int i = 0; i < 3; i++) {
			request();
		}
		// Three requests at once give one change notice straight away, none more by 200 ms, and
		// all three within 2 s.
		assertEquals(1, later(0, pulses));
		assertEquals(1, later(200, pulses));
		assertEquals(3, later(2000, pulses));
		// From idle a request pulses at once; one right after that pulse waits for the 250 ms.
		request();
		assertEquals(4, later(0, pulses));
		request();
		assertEquals(4, later(0, pulses));
		assertEquals(5, later(2000, pulses));
	}

	void request() {
		// Queues the adapter's request message on its own handler, as the adapter does when data
		// changes.
		page.adapter.handler.sendEmptyMessage(page.adapter.requestMessage);
	}

	static int later(int ms, int[] count) {
		// Moves the main looper clock forward by ms, running every task due by then; 0 runs only
		// what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		return count[0];
	}
}
