/*
 * Fills a GridView with up to nine of the most recently visited pages, each with a title and a
 * cached thumbnail. bindGrid sizes the grid from NavigationView and, unless a load is pending,
 * queues this adapter as an AsyncJob. run reads the history cursor on the worker thread, and
 * onResult then installs the items and sets the adapter. thumbnailCache persists across loads and
 * trimCache prunes it to the URLs of the latest load.
 */
package com.qihoo360.browser.bookmark;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.BrowserActivity;
import com.qihoo360.browser.async.AsyncJob;
import com.qihoo360.browser.async.AsyncJobHandler;
import com.qihoo360.browser.view.NavigationView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * 强化导航Apdapter
 * 
 * 
 */
public final class NavigationAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, AsyncJob {
	private Context context;
	private AsyncJobHandler asyncHandler;
	private GridView gridView;
	private NavigationView navView;
	/**
	 * Replaced as a whole by onResult; grid positions past its size render as blank cells.
	 */
	private ArrayList items = new ArrayList();
	/**
	 * URLs of the latest run, which trimCache uses to decide which thumbnails to keep.
	 */
	private Set visitedUrls = new HashSet();
	/**
	 * Set when bindGrid queues a job and cleared at the end of run, so repeated bindGrid calls
	 * during a load queue only one job.
	 */
	private boolean loading = false;
	private Hashtable thumbnailCache = new Hashtable();

	public NavigationAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Acts only when more than nine thumbnails are cached, then drops every one whose URL was not
	 * in the latest load. Example: 12 cached, 9 visited of which 7 are cached, so 5 are removed
	 * and 7 remain.
	 */
	private void trimCache() {
		if (thumbnailCache.size() > 9) {
			final Set keys = thumbnailCache.keySet();
			final ArrayList staleUrls = new ArrayList();

			String url;
			// Stale keys are collected first and removed afterwards, because removing entries
			// while iterating the Hashtable key set would break the iterator.
			for (final Iterator i = keys.iterator(); i.hasNext();) {
				url = (String) i.next();
				if (!visitedUrls.contains(url)) {
					staleUrls.add(url);
				}
			}

			final int size = staleUrls.size();

			for (int i = 0; i < size; ++i) {
				thumbnailCache.remove(staleUrls.get(i));
			}
		}
	}

	@Override
	public final Object run() {
		// 查询历史纪录
		final Cursor cursor = BookmarkHelper.queryVisited(context);

		final ArrayList items = new ArrayList();
		final int allowedItemSize = 9;
		// Caps the load at nine rows; for example, 4 history rows give 4 items and 30 rows give 9.
		final int size = cursor.getCount() > allowedItemSize ? allowedItemSize
				: cursor.getCount();

		// Rebuilt on each run so that trimCache compares against this load only.
		visitedUrls.clear();

		for (int i = 0; i < size; ++i) {
			cursor.moveToNext();
			final Bookmark bk = new Bookmark();
			final String url = cursor.getString(cursor
					.getColumnIndex("url"));
			bk.setTitle(cursor.getString(cursor
					.getColumnIndex("title")));
			bk.setUrl(url);
			visitedUrls.add(url);
			Bitmap bitmap = FaviconUtil.loadIconFromCursor(cursor);
			bk.setIcon(bitmap);

			// The thumbnail comes from the cache or from loadCachedIcon. Only a non-null load is
			// cached, so a missing thumbnail is tried again on the next run.
			if (thumbnailCache.containsKey(url)) {
				bitmap = (Bitmap) thumbnailCache.get(url);
			} else {
				bitmap = FaviconUtil.loadCachedIcon(url, context);
				if (bitmap != null) {
					thumbnailCache.put(url, bitmap);
				}
			}

			bk.setThumbnail(bitmap);
			items.add(bk);
		}

		// The activity manages the cursor; it is released here rather than kept until destroy.
		((Activity) context).stopManagingCursor(cursor);
		cursor.close();
		trimCache();
		// Cleared on the worker thread before onResult runs, so a bindGrid call after this point
		// can queue a new load.
		loading = false;
		return items;
	}

	public final void bindGrid(GridView grid, NavigationView nav) {
		gridView = grid;
		navView = nav;

		gridView.setHorizontalSpacing(navView.getPopupWidth());
		gridView.setVerticalSpacing(navView.getPopupHeight());
		gridView.setOnItemClickListener(this);

		if (asyncHandler == null) {
			asyncHandler = AsyncJobHandler.getInstance();
		}

		if (!loading) {
			asyncHandler.execute(this, null);
			loading = true;
		}

	}

	@Override
	public final void onResult(Object result) {
		// A null result leaves an empty list, so the grid draws nine blank cells.
		items.clear();
		if (result != null) {
			items = (ArrayList) result;
		}
		// The adapter is set here rather than in bindGrid, so the grid fills only once data is
		// ready.
		gridView.setAdapter(this);
	}

	@Override
	public final int getCount() {
		// Always nine cells, even with fewer items; getItem returns null past the end and getView
		// draws those cells blank.
		return 9;
	}

	@Override
	public final Object getItem(int position) {
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final View view = LayoutInflater.from(context).inflate(
				R.layout.webpage_item, null);
		final TextView title = (TextView) view
				.findViewById(R.id.popup_title);
		final ImageView image = (ImageView) view.findViewById(R.id.webpage);

		image.getLayoutParams().width = navView.getSlipWidth();
		// The image takes the slip height minus the title's height, leaving room for the title
		// below it.
		image.getLayoutParams().height = navView.getSlipHeight()
				- title.getLayoutParams().height;

		final Bookmark bk = (Bookmark) getItem(position);
		if (bk != null) {
			Bitmap bitmap = bk.getThumbnail();
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			}

			title.setText(bk.getTitle());
		} else {
			title.setText(null);
			image.setBackgroundDrawable(null);
		}
		return view;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position,
			long id) {
		// Taps on blank cells are ignored; context must be a BrowserActivity for the casts below.
		if(position<items.size()){
			final Bookmark bk = (Bookmark) items.get(position);
			((BrowserActivity) context).loadUrl(bk.getUrl());
			((BrowserActivity) context).showNavigation(false);
		}
		
	}

}
