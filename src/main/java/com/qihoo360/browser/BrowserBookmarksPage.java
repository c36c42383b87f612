package com.qihoo360.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.bookmark.Bookmark;
import com.qihoo360.browser.bookmark.BookmarkHelper;
import com.qihoo360.browser.provider.BookmarkContract;

/**
 * The bookmarks page, or with the extra "mostVisited" the most visited pages. A chosen url goes
 * back as the result's data; started for CREATE_SHORTCUT it returns a shortcut instead. The page
 * the browser showed comes in the extras "title", "url" and "favicon" (a Bitmap).
 */
public class BrowserBookmarksPage extends Activity {
	BookmarkListAdapter adapter;
	/** 0 list, 1 grid. */
	int displayMode;
	ListView listView;
	GridView gridView;
	boolean mostVisited;
	boolean canceled;
	boolean createShortcut;
	BookmarkHandler handler;

	private String title;
	private String url;
	private Bitmap icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		createShortcut = Intent.ACTION_CREATE_SHORTCUT.equals(intent.getAction());
		mostVisited = intent.getBooleanExtra("mostVisited", false);
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		if (url == null) {
			url = "";
		}
		icon = (Bitmap) intent.getParcelableExtra("favicon");
		// The most visited pages show as a grid of page pictures, bookmarks as a list.
		displayMode = mostVisited ? 1 : 0;

		setContentView(R.layout.browser_bookmarks_page);
		AbsListView view;
		if (displayMode == 1) {
			gridView = (GridView) findViewById(R.id.grid);
			findViewById(android.R.id.list).setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			view = gridView;
		} else {
			listView = (ListView) findViewById(android.R.id.list);
			view = listView;
		}
		view.setOnItemClickListener(new BookmarkItemClickListener(this));
		view.setOnItemLongClickListener(new BookmarkLongClickListener(this));

		handler = new BookmarkHandler(this);
		loadBookmarks();
	}

	/** Builds a new adapter off the UI thread; the handler installs it. */
	final void loadBookmarks() {
		new BookmarkLoadTask(this, title, url, icon, createShortcut, !mostVisited).execute();
	}

	/** Bookmarks the page the browser showed, then lists again. */
	final void addBookmark() {
		BookmarkHelper.addBookmark(title, url, 0, this);
		loadBookmarks();
	}

	/** Returns the row's url to the browser and closes, with the combined page when embedded. */
	final void openBookmark(int position) {
		Bookmark b = (Bookmark) adapter.getItem(position);
		setResultToParent(RESULT_OK, new Intent().setData(Uri.parse(b.getUrl())));
		if (getParent() != null) {
			getParent().finish();
		} else {
			finish();
		}
	}

	/** The launcher's shortcut for the row: it opens the url in the browser. */
	final Intent createShortcutIntent(int position) {
		Bookmark b = (Bookmark) adapter.getItem(position);
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(b.getUrl()));
		view.setClass(this, BrowserActivity.class);
		Intent shortcut = new Intent();
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, view);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, b.getTitle());
		if (b.getIcon() != null) {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, b.getIcon());
		} else {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(this, R.drawable.favicon_default));
		}
		return shortcut;
	}

	/** Deletes the row from the provider, then lists again. */
	final void deleteBookmark(int position) {
		long id = adapter.getItemId(position);
		getContentResolver().delete(BookmarkContract.CONTENT_URI, "_id=?",
				new String[] { String.valueOf(id) });
		loadBookmarks();
	}

	static void returnResult(BrowserBookmarksPage page, int resultCode, Intent intent) {
		page.setResultToParent(resultCode, intent);
	}

	/** Embedded in the combined page, the result belongs to the parent. */
	private void setResultToParent(int resultCode, Intent intent) {
		Activity parent = getParent();
		if (parent == null) {
			setResult(resultCode, intent);
		} else {
			parent.setResult(resultCode, intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Taps that arrive while the page closes are only logged.
			setResultToParent(RESULT_CANCELED, null);
			canceled = true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
