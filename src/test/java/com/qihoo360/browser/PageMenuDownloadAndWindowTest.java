/*
 * Drives the browser activity under Robolectric through its long-press page menu, download
 * confirmation, exit dialog, saved-state restore, broadcast receivers, startup plugin cleanup and
 * media-scanner binder proxy, and asserts what each one leaves behind. The static helpers share
 * state. engine swaps the WebView's provider for a proxy that answers focus-node requests from the
 * static href and writes the static online. So href must be set before a link item that asks for
 * it is chosen. Download tests call serve first, which starts a local server that records each
 * request in seen and registers the download provider. row then polls that provider, because the
 * rows appear asynchronously.
 */
package com.qihoo360.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.net.*;
import android.database.Cursor;
import android.os.*;
import android.view.KeyEvent;
import android.webkit.*;
import android.widget.*;
import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.downloads.*;
import com.sun.net.httpserver.*;
import java.io.File;
import java.lang.reflect.*;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PageMenuDownloadAndWindowTest {
	/**
	 * URLs built on this are only loaded into the shadow WebView and compared, never served; the
	 * download tests use base, the real server's address, instead.
	 */
	static final String H = "http://127.0.0.1/";
	/**
	 * Read by the engine proxy on every requestFocusNodeHref call; it is static so the anonymous
	 * handler can reach it, and it keeps its value across tests.
	 */
	static String href;
	/**
	 * Holds the last argument passed to setNetworkAvailable through the proxy; every other call
	 * leaves it unchanged.
	 */
	static Object online;
	HttpServer server;
	String base, seen;

	static BrowserActivity start() {
		return Robolectric.buildActivity(BrowserActivity.class).setup().get();
	}

	static void idle() {
		// Runs every task queued on the paused main looper; clicks, broadcasts and dialogs posted
		// by the activity only take effect after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Plays the device's engine: answers requestFocusNodeHref, records setNetworkAvailable.
	static void engine(WebView w) {
		// Keeps the original provider so that every call except requestFocusNodeHref is forwarded
		// to it unchanged.
		final Object real = ReflectionHelpers.getField(w, "mProvider");
		ReflectionHelpers.setField(w, "mProvider", Proxy.newProxyInstance(w.getClass().getClassLoader(),
				new Class[] { WebViewProvider.class }, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] args) throws Throwable {
						// The flag is recorded before dispatch, so setNetworkAvailable is both
						// recorded and still forwarded to the real provider.
						online = m.getName().equals("setNetworkAvailable") ? args[0] : online;
						if (!m.getName().equals("requestFocusNodeHref")) {
							return m.invoke(real, args);
						}
						// Answers the way the engine would: puts url and title into the caller's
						// Message data and sends it back to its target. The fixed title Text lets
						// the copy-text item be checked.
						Message msg = (Message) args[0];
						msg.getData().putString("url", href);
						msg.getData().putString("title", "Text");
						msg.sendToTarget();
						return null;
					}
				}));
	}

	// Long-presses a hit (0 page, 2 phone, 4 mail, 5 image, 7 link), chooses item i; returns the count.
	static int choose(WebView w, int type, String extra, int i) {
		// The shadow returns this hit result from getHitTestResult, and that result decides which
		// menu the long-click listener builds.
		shadowOf(w).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
		// A true result means the listener consumed the press; the menu dialog it showed is then
		// the latest dialog.
		assertTrue(shadowOf(w).getOnLongClickListener().onLongClick(w));
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		list.performItemClick(null, i, i);
		idle();
		// Returns the item count, so callers can check how many entries the menu offered for that
		// hit type.
		return list.getCount();
	}

	static String clip(Context a) {
		// Uses the text clipboard API; if nothing was copied, getText returns null and toString
		// throws a NullPointerException.
		return ((ClipboardManager) a.getSystemService("clipboard")).getText().toString();
	}

	static Intent started(BrowserActivity a) {
		// Removes and returns the next recorded activity launch, so repeated calls step through
		// launches in order; returns null when none is left.
		return shadowOf(a.getApplication()).getNextStartedActivity();
	}

	@Test
	public void longPressMenuItemsDoTheirJobs() {
		BrowserActivity a = start();
		WebView w = a.getCurrentWebView();
		engine(w);
		a.loadUrl(H + "page.html");
		// A page hit offers a single item, and choosing it puts the loaded page URL on the
		// clipboard.
		assertEquals(1, choose(w, 0, null, 0));
		assertEquals(H + "page.html", clip(a));

		href = H + "link.html";
		// A link hit offers four items. Item 0 loads the link in this view, 1 opens a new window,
		// 2 copies the proxy's title and 3 copies the href.
		assertEquals(4, choose(w, 7, href, 0));
		assertEquals(href, shadowOf(w).getLastLoadedUrl());
		choose(w, 7, href, 2);
		assertEquals("Text", clip(a));
		choose(w, 7, href, 3);
		assertEquals(href, clip(a));

		// An image hit offers two items. Item 0 starts a view intent for the image URL aimed at
		// this same activity, and item 1 opens the download confirmation dialog.
		assertEquals(2, choose(w, 5, H + "i.png", 0));
		Intent view = started(a);
		assertEquals(H + "i.png " + a.getComponentName(), view.getDataString() + " " + view.getComponent());
		choose(w, 5, H + "i.png", 1);
		assertTrue(a.confirmDialog.isShowing());

		assertEquals(1, choose(w, 4, "me@x.org", 0));
		assertEquals("mailto:me@x.org", started(a).getDataString());
		// The dial intent keeps the number percent-encoded as it came in, while the contact insert
		// below receives it decoded, as +1 5.
		assertEquals(2, choose(w, 2, "%2B1%205", 0));
		assertEquals("tel:%2B1%205", started(a).getDataString());
		choose(w, 2, "%2B1%205", 1);
		Intent contact = started(a);
		assertEquals(Intent.ACTION_INSERT_OR_EDIT + " +1 5", contact.getAction() + " " + contact.getStringExtra("phone"));

		// The new-window item is tested last because it replaces the current WebView, and the new
		// view has no engine proxy.
		choose(w, 7, href, 1);
		assertNotSame(w, a.getCurrentWebView());
		assertEquals(href, shadowOf(a.getCurrentWebView()).getLastLoadedUrl());
	}

	// A server on 127.0.0.1: HEAD /x/type_subtype.ext answers that type, /missing* 404.
	void serve() throws Exception {
		// Port 0 lets the system pick a free port, and backlog 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws java.io.IOException {
				Headers h = x.getRequestHeaders();
				seen = x.getRequestMethod() + " " + h.getFirst("User-Agent") + " " + h.getFirst("Referer") + " "
						+ h.getFirst("Cookie");
				String path = x.getRequestURI().getPath();
				// The type is taken from the last path segment, between its last slash and its
				// last dot, with underscores turned into slashes. For example,
				// /f/application_octet-stream.pdf answers application/octet-stream.
				String type = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')).replace('_', '/');
				x.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
				// A length of -1 sends headers only, which is all a HEAD probe reads; paths
				// starting with /missing get 404 and all others get 200.
				x.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, -1);
				x.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Installs a real download provider under the downloads authority, so row and the tasks
		// under test read and write actual rows.
		Robolectric.setupContentProvider(DownloadProvider.class, "downloads");
	}

	@After
	public void stop() {
		// Only tests that called serve have a server; a delay of 0 stops it without waiting for
		// open exchanges.
		if (server != null) {
			server.stop(0);
		}
	}

	// Waits for n download rows; returns the last one's values
	static String row(BrowserActivity a, int n) throws Exception {
		// Makes up to 100 attempts about 50 ms apart, roughly five seconds. Each attempt idles the
		// looper first so that posted inserts can land.
		for (int i = 0; i < 100; i++) {
			idle();
			Cursor c = a.getContentResolver().query(DownloadContract.CONTENT_URI,
					new String[] { "mimetype", "hint", "total_bytes", "uri" }, null, null, "_id");
			// Matches only when the count is exactly n. Sorting by _id makes moveToLast the newest
			// row, whose mimetype, hint, total bytes and uri are joined by spaces.
			String v = c.getCount() == n && c.moveToLast() ? c.getString(0) + " " + c.getString(1) + " "
					+ c.getString(2) + " " + c.getString(3) : null;
			c.close();
			if (v != null) {
				return v;
			}
			Thread.sleep(50);
		}
		// The error message is the expected row count.
		throw new AssertionError(n);
	}

	@Test
	public void downloadIsConfirmedCheckedAndQueued() throws Exception {
		serve();
		// Registers 10 available blocks. With the shadow's 4096-byte block size that is 40960
		// bytes, so the first 40960-byte download fits and the later 40961-byte one does not.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
		BrowserActivity a = start();
		a.loadUrl(base + "/page.html");
		// The HEAD probe must carry this cookie, the page as Referer and the user agent handed to
		// the listener; seen checks all three.
		CookieManager.getInstance().setCookie(base, "k=v");
		String url = base + "/f/application_octet-stream.pdf";
		// The first start goes through the WebView's download listener, and later ones call
		// onDownloadStart directly; both paths show the confirm dialog.
		shadowOf(a.getCurrentWebView()).getDownloadListener().onDownloadStart(url, "UA/1", null, null, 40960);
		a.confirmDialog.findViewById(R.id.button1).performClick();
		// The server answers octet-stream, yet the row stores application/pdf and a hint built
		// from the file name with a .bin extension.
		assertEquals("application/pdf application_octet-stream.bin 40960 " + url, row(a, 1));
		assertEquals("HEAD UA/1 " + base + "/page.html k=v", seen);

		a.onDownloadStart(url, "UA/1", null, null, 40961);
		// button2 declines, so nothing is queued; the final row(a, 1) confirms the count never
		// grew.
		a.confirmDialog.findViewById(R.id.button2).performClick();
		assertFalse(a.confirmDialog.isShowing());
		a.onDownloadStart(url, "UA/1", null, null, 40961);
		a.confirmDialog.findViewById(R.id.button1).performClick();
		// The space check finishes asynchronously, so this waits until another dialog has replaced
		// the confirm dialog.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == a.confirmDialog; i++) {
			Thread.sleep(50);
			idle();
		}
		Dialog full = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.download_no_space), ((TextView) full.findViewById(R.id.text)).getText());
		full.findViewById(R.id.button1).performClick();
		assertFalse(full.isShowing());
		// There is still exactly one row: neither the declined download nor the too-large one was
		// queued.
		row(a, 1);
	}

	@Test
	public void mimeTaskTypeAndHintRules() throws Exception {
		serve();
		BrowserActivity a = start();
		// Pairs of request path and expected "mimetype hint" prefix. With text/plain served for
		// .pdf, application/pdf stays but the hint gets .txt; an unknown extension takes the
		// server type; image/png replaces the .pdf type. A 404 and an empty uri both keep the
		// given values.
		String[] cases = { "/text_plain.pdf", "application/pdf text_plain.txt", "/text_plain.qqq",
				"text/plain text_plain.qqq", "/image_png.pdf", "image/png image_png.png", "/missing.pdf", "given given", "", "given given" };
		for (int i = 0; i < 5; i++) {
			ContentValues values = new ContentValues();
			// The fifth case sends an empty uri instead of a server path.
			values.put("uri", i < 4 ? base + cases[2 * i] : "");
			values.put("mimetype", "given");
			values.put("hint", "given");
			new DownloadMimeTask(a).execute(new ContentValues[] { values });
			// Each task adds one row, so the expected count is i + 1.
			assertTrue(row(a, i + 1).startsWith(cases[2 * i + 1] + " "));
		}
	}

	@Test
	public void exitDialogOnBackKeyAndExitItem() {
		BrowserActivity a = start();
		// Back opens the exit dialog. Both exit_cancel and the menu path's button2 close it
		// without finishing the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		a.exitDialog.findViewById(R.id.exit_cancel).performClick();
		assertFalse(a.exitDialog.isShowing() || a.isFinishing());
		a.onOptionsItemSelected(new RoboMenuItem(R.string.menu_exit));
		assertTrue(a.exitDialog.isShowing());
		a.exitDialog.findViewById(R.id.button2).performClick();
		assertFalse(a.exitDialog.isShowing() || a.isFinishing());
	}

	@Test
	public void savedPageIsReloadedOrDropped() {
		String url = H + "saved.html";
		ActivityController<BrowserActivity> first = Robolectric.buildActivity(BrowserActivity.class).setup();
		first.get().loadUrl(url);
		Bundle state = new Bundle();
		// Saves state from an activity that loaded a URL; each instance built from that bundle
		// asks whether to reopen the page.
		first.saveInstanceState(state);
		BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class).setup(state).get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After a positive answer, the saved URL is loaded into the new instance's WebView.
		idle();
		assertEquals(url, a.getCurrentWebView().getUrl());

		a = Robolectric.buildActivity(BrowserActivity.class).setup(state).get();
		Bundle saved = new Bundle();
		// While the question is still open, saving again passes the URL on unchanged.
		a.onSaveInstanceState(saved);
		assertEquals(url, saved.getString("url"));
		// Cancelling the question drops the URL, so the next save has none.
		ShadowDialog.getLatestDialog().cancel();
		idle();
		a.onSaveInstanceState(saved = new Bundle());
		assertNull(saved.getString("url"));
	}

	@Test
	public void receiversReportNetworkAndPackages() {
		BrowserActivity a = start();
		engine(a.getCurrentWebView());
		// Network type 1 in the DISCONNECTED state, with the type name WIFI set by reflection. The
		// test expects navigation not ready, false sent to the engine and networkType holding the
		// lower-cased name.
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, 1, 0, false, NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", "WIFI");
		a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", info));
		idle();
		assertEquals("false false wifi", a.isWebNavigationReady() + " " + online + " "
				+ ReflectionHelpers.getField(a, "networkType"));

		String flash = "com.adobe.flashplayer";
		PackageInfo p = new PackageInfo();
		p.packageName = flash;
		// The package requests the webkit plugin permission; after the add broadcast it must
		// appear in installedPackages and the plugin manager must be flagged to reload open pages.
		p.requestedPermissions = new String[] { "android.webkit.permission.PLUGIN" };
		shadowOf(a.getPackageManager()).installPackage(p);
		a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + flash)));
		idle();
		Set installed = (Set) ReflectionHelpers.getField(a, "installedPackages");
		assertTrue(installed.contains(flash) && PluginManager.getInstance(a).reloadOpenPages);
		// Deleting the package and broadcasting the removal takes it back out of the same set.
		shadowOf(a.getPackageManager()).deletePackage(flash);
		a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + flash)));
		idle();
		assertFalse(installed.contains(flash));
	}

	@Test
	public void startRemovesGearsPlugins() throws Exception {
		// Sets up a gears data directory and several plugin files. Only the lower-case gears
		// entries are expected to go, while Gears.so and flash_gears.so stay.
		File data = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir);
		File plugins = new File(data, "app_plugins");
		new File(plugins, "gears_dir/sub").mkdirs();
		new File(data, "gears/db").mkdirs();
		for (String name : new String[] { "gears_dir/sub/f", "gears.so", "Gears.so", "flash_gears.so" }) {
			new File(plugins, name).createNewFile();
		}
		start();
		// Deletion runs asynchronously, so this polls for up to about five seconds until the gears
		// directory is gone.
		for (int i = 0; i < 100 && new File(data, "gears").exists(); i++) {
			Thread.sleep(50);
		}
		String[] left = plugins.list();
		Arrays.sort(left);
		assertEquals("[Gears.so, flash_gears.so] false", Arrays.toString(left) + " " + new File(data, "gears").exists());
	}

	@Test
	public void mediaScannerProxyBinderCalls() throws Exception {
		final StringBuilder got = new StringBuilder();
		final Binder listener = new Binder();
		// The stub binder checks the interface token and logs the code and both string arguments.
		// For code 1 it also logs whether the listener's binder was passed.
		MediaScannerServiceProxy proxy = new MediaScannerServiceProxy(new Binder() {
			protected boolean onTransact(int code, Parcel in, Parcel reply, int flags) {
				in.enforceInterface("com.qihoo360.browser.IMediaScannerService");
				got.append(code + " " + in.readString() + " " + in.readString());
				got.append((code == 1 ? in.readStrongBinder() == listener : "") + ";");
				if (code == 1) {
					// Code 1 replies with an exception carrying the log, so the proxy must rethrow
					// it; this puts both calls into one checkable message.
					reply.writeException(new SecurityException(got.toString()));
				} else {
					reply.writeNoException();
				}
				return true;
			}
		});
		proxy.scanFile("/a.mp3", "audio/mpeg");
		try {
			proxy.scanFileWithListener("/b.png", "image/png", new MediaScannerCallback() {
				public IBinder asBinder() {
					return listener;
				}
			});
			fail();
		} catch (SecurityException e) {
			// scanFile ran first as code 2, and scanFileWithListener followed as code 1 carrying
			// the listener binder.
			assertEquals("2 /a.mp3 audio/mpeg;1 /b.png image/pngtrue;", e.getMessage());
		}
	}
}
