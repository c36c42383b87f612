/*
 * Splits the history, read newest first, into one group per local calendar day, with each group's
 * rows kept in that order. The days and groups lists grow together, so index i of each describes
 * the same group. Group headers show that day's midnight relative to now, and rows show a title or
 * url with a favicon.
 */
package com.qihoo360.browser;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.bookmark.Bookmark;
import com.qihoo360.browser.provider.BookmarkContract;
import com.qihoo360.browser.provider.HistoryContract;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The visited pages, newest first, one group per day ("Today", "Yesterday", then older days).
 * Read once when built.
 */
final class HistoryListAdapter extends BaseExpandableListAdapter {
	private BrowserHistoryPage page;
	/** Start of each group's day (Long). */
	private ArrayList days = new ArrayList();
	/** Each group's rows (ArrayList of Bookmark). */
	private ArrayList groups = new ArrayList();

	HistoryListAdapter(BrowserHistoryPage page) {
		this.page = page;
		// Sorting by date descending keeps visits of one day next to each other, which the
		// grouping loop below relies on.
		Cursor c = page.getContentResolver().query(HistoryContract.CONTENT_URI, BookmarkContract.PROJECTION,
				null, null, "date DESC");
		// With no cursor both lists stay empty, so getGroupCount returns 0 and the page shows no
		// groups.
		if (c == null) {
			return;
		}
		Calendar day = Calendar.getInstance();
		long lastDay = -1;
		ArrayList rows = null;
		while (c.moveToNext()) {
			// Column 2 of the projection is taken as the visit time in milliseconds.
			day.setTimeInMillis(c.getLong(2));
			// Truncating to local midnight lets visits at 09:00 and 23:30 on the same day both
			// give that day's 00:00:00.000, so they land in one group.
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			// rows is null only for the first row; after that, a different midnight means the
			// sorted rows have moved on to an earlier day.
			if (rows == null || day.getTimeInMillis() != lastDay) {
				lastDay = day.getTimeInMillis();
				rows = new ArrayList();
				// A day and its group are added together so their indexes stay paired.
				days.add(Long.valueOf(lastDay));
				groups.add(rows);
			}
			rows.add(Bookmark.fromCursorWithId(c));
		}
		c.close();
	}

	@Override
	public final int getGroupCount() {
		return groups.size();
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return ((ArrayList) groups.get(groupPosition)).size();
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return ((ArrayList) groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		// A child's id comes from its Bookmark rather than from its position.
		return ((Bookmark) getChild(groupPosition, childPosition)).getId();
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(page).inflate(android.R.layout.simple_expandable_list_item_1,
					parent, false);
		}
		// A minimum resolution of a day makes the span read in whole days, so today's midnight
		// reads as today rather than as some hours ago.
		long start = ((Long) days.get(groupPosition)).longValue();
		((TextView) view.findViewById(android.R.id.text1)).setText(DateUtils.getRelativeTimeSpanString(
				start, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS));
		return view;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(page).inflate(R.layout.bookmark_list_item, parent, false);
		}
		Bookmark b = (Bookmark) getChild(groupPosition, childPosition);
		String name = b.getTitle();
		// A page with an empty title is listed by its url.
		if (name == null || name.length() == 0) {
			name = b.getUrl();
		}
		Bitmap icon = b.getIcon();
		ImageView imageView = (ImageView) view.findViewById(R.id.favicon);
		// A recycled view may still show another row's icon, so both branches set the image.
		if (icon != null) {
			imageView.setImageBitmap(icon);
		} else {
			imageView.setImageResource(R.drawable.favicon_default);
		}
		((TextView) view.findViewById(R.id.label)).setText(name);
		return view;
	}
}
