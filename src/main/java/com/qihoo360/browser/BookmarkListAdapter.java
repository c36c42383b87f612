package com.qihoo360.browser;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.bookmark.Bookmark;
import com.qihoo360.browser.bookmark.FaviconUtil;
import com.qihoo360.browser.provider.BookmarkContract;
import com.qihoo360.browser.provider.HistoryContract;

import java.util.ArrayList;

/**
 * Rows of the bookmarks page, read once when built: the browser's own bookmarks (isLocal) or its
 * most visited pages. The bookmarks list starts with a row that adds the page the browser showed,
 * unless a shortcut is being picked (saveToHome).
 */
final class BookmarkListAdapter extends BaseAdapter {
	private BrowserBookmarksPage page;
	private ArrayList rows = new ArrayList();
	/** The page the browser showed; null when there is no add row. */
	private Bookmark addRow;
	private int displayMode;

	BookmarkListAdapter(BrowserBookmarksPage page, String title, String url, Bitmap icon,
			boolean saveToHome, boolean isLocal) {
		this.page = page;
		if (isLocal && !saveToHome) {
			addRow = new Bookmark();
			addRow.setTitle(title);
			addRow.setUrl(url);
			addRow.setIcon(icon);
		}
		Cursor c;
		if (isLocal) {
			c = page.getContentResolver().query(BookmarkContract.CONTENT_URI, BookmarkContract.PROJECTION,
					"bookmark=1 and type=0", null, "created DESC");
		} else {
			c = page.getContentResolver().query(HistoryContract.CONTENT_URI, BookmarkContract.PROJECTION,
					null, null, "visits DESC");
		}
		if (c != null) {
			while (c.moveToNext()) {
				rows.add(Bookmark.fromCursorWithId(c));
			}
			c.close();
		}
	}

	/** 0 list rows with favicons, 1 grid cells with page pictures. */
	final void setDisplayMode(int mode) {
		displayMode = mode;
	}

	@Override
	public final int getCount() {
		return addRow == null ? rows.size() : rows.size() + 1;
	}

	@Override
	public final Object getItem(int position) {
		if (addRow == null) {
			return rows.get(position);
		}
		return position == 0 ? addRow : rows.get(position - 1);
	}

	/** The row's _id; -1 for the add row. */
	@Override
	public final long getItemId(int position) {
		if (addRow != null && position == 0) {
			return -1;
		}
		return ((Bookmark) getItem(position)).getId();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(page).inflate(
					displayMode == 1 ? R.layout.bookmark_grid_item : R.layout.bookmark_list_item,
					parent, false);
		}
		Bookmark b = (Bookmark) getItem(position);
		String name = b.getTitle();
		if (name == null || name.length() == 0) {
			name = b.getUrl();
		}
		Bitmap image = b.getIcon();
		if (b == addRow) {
			name = page.getString(R.string.add_bookmark) + ": " + name;
		} else if (displayMode == 1) {
			// The page picture the browser saved, kept once read.
			if (b.getThumbnail() == null) {
				b.setThumbnail(FaviconUtil.loadCachedIcon(b.getUrl(), page));
			}
			if (b.getThumbnail() != null) {
				image = b.getThumbnail();
			}
		}
		ImageView imageView = (ImageView) view.findViewById(R.id.favicon);
		if (image != null) {
			imageView.setImageBitmap(image);
		} else {
			imageView.setImageResource(R.drawable.favicon_default);
		}
		((TextView) view.findViewById(R.id.label)).setText(name);
		return view;
	}
}
