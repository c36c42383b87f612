package com.qihoo360.browser;

import android.database.Cursor;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.downloads.DownloadContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The page's one cursor in two groups: group 0 the downloads still under way, group 1 the
 * completed ones (success or error), each in cursor order. Showing a row moves the cursor to it.
 * Provider changes reach the list through a ContentChangeObserver and PulseHandler, at most once
 * every 250 ms, as a requery.
 */
final class DownloadListAdapter extends BaseExpandableListAdapter {
	private static final int[] GROUP_TITLES = { R.string.download_running, R.string.download_finished };

	// Download id -> 1 paused or 0 running, as last set from this page.
	final Map controlStates = new HashMap();

	final PulseHandler handler;
	final int pulseMessage = 1;
	final int requestMessage = 2;
	int pulseCount;

	private BrowserDownloadPage page;
	private Cursor cursor;
	// Cursor positions (Integer) of each group's rows.
	private ArrayList[] groups = { new ArrayList(), new ArrayList() };
	private int idColumn;
	private int titleColumn;
	private int statusColumn;
	private int totalBytesColumn;
	private int currentBytesColumn;

	DownloadListAdapter(BrowserDownloadPage page, Cursor cursor) {
		this.page = page;
		this.cursor = cursor;
		idColumn = cursor.getColumnIndexOrThrow("_id");
		titleColumn = cursor.getColumnIndexOrThrow("title");
		statusColumn = cursor.getColumnIndexOrThrow("status");
		totalBytesColumn = cursor.getColumnIndexOrThrow("total_bytes");
		currentBytesColumn = cursor.getColumnIndexOrThrow("current_bytes");
		handler = new PulseHandler(this);
		cursor.registerContentObserver(new ContentChangeObserver(this));
		cursor.registerDataSetObserver(new RequeryObserver(this));
		buildGroups();
	}

	// Groups the rows again and redraws them; RequeryObserver calls it after each requery.
	final void rebuild() {
		buildGroups();
		notifyDataSetChanged();
	}

	private void buildGroups() {
		groups[0].clear();
		groups[1].clear();
		for (int i = 0; cursor.moveToPosition(i); i++) {
			int group = DownloadContract.isStatusCompleted(cursor.getInt(statusColumn)) ? 1 : 0;
			groups[group].add(Integer.valueOf(i));
		}
	}

	final boolean moveCursorToChild(int groupPosition, int childPosition) {
		if (groupPosition < 0 || groupPosition >= groups.length
				|| childPosition < 0 || childPosition >= groups[groupPosition].size()) {
			return false;
		}
		return cursor.moveToPosition(((Integer) groups[groupPosition].get(childPosition)).intValue());
	}

	// Only a child's packed position names a row.
	final boolean moveCursorToPackedChildPosition(long packedPosition) {
		if (ExpandableListView.getPackedPositionType(packedPosition)
				!= ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			return false;
		}
		return moveCursorToChild(ExpandableListView.getPackedPositionGroup(packedPosition),
				ExpandableListView.getPackedPositionChild(packedPosition));
	}

	// Redraws the rows, e.g. after controlStates changed.
	final void refresh() {
		notifyDataSetChanged();
	}

	// Reads the provider again (RequeryObserver then redraws); PulseHandler calls it.
	final void pulse() {
		cursor.requery();
	}

	// Drops the pulses still pending; a later change starts them again.
	final void stopUpdates() {
		handler.removeMessages(pulseMessage);
		handler.removeMessages(requestMessage);
		pulseCount = 0;
	}

	@Override
	public final boolean isEmpty() {
		return cursor.getCount() == 0;
	}

	@Override
	public final int getGroupCount() {
		return groups.length;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return groups[groupPosition].size();
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return page.getString(GROUP_TITLES[groupPosition]);
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return groups[groupPosition].get(childPosition);
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// A row's id is its download's _id.
	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		if (!moveCursorToChild(groupPosition, childPosition)) {
			return -1;
		}
		return cursor.getLong(idColumn);
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(page).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) v.findViewById(android.R.id.text1)).setText(GROUP_TITLES[groupPosition]);
		return v;
	}

	// Title, status, progress and size of one download; the bar is shown while it is under way.
	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(page).inflate(R.layout.download_item, parent, false);
		}
		if (!moveCursorToChild(groupPosition, childPosition)) {
			return v;
		}
		String title = cursor.getString(titleColumn);
		if (title == null || title.length() == 0) {
			title = page.getString(R.string.download_unknown_title);
		}
		((TextView) v.findViewById(R.id.download_title)).setText(title);

		int status = cursor.getInt(statusColumn);
		long total = cursor.getLong(totalBytesColumn);
		long current = cursor.getLong(currentBytesColumn);
		ProgressBar progress = (ProgressBar) v.findViewById(R.id.download_progress);
		TextView size = (TextView) v.findViewById(R.id.download_size);
		TextView statusView = (TextView) v.findViewById(R.id.download_status);
		if (DownloadContract.isStatusCompleted(status)) {
			progress.setVisibility(View.GONE);
			statusView.setText(DownloadContract.isStatusSuccess(status)
					? R.string.download_success : R.string.download_failed);
			size.setText(Formatter.formatFileSize(page, total > 0 ? total : current));
		} else {
			progress.setVisibility(View.VISIBLE);
			// A size not known yet (total -1) shows a bar without an end.
			progress.setIndeterminate(total <= 0);
			if (total > 0) {
				progress.setMax(100);
				progress.setProgress((int) (current * 100 / total));
				size.setText(Formatter.formatFileSize(page, current) + " / " + Formatter.formatFileSize(page, total));
			} else {
				size.setText(Formatter.formatFileSize(page, current));
			}
			// The page's own pause or resume wins over the status until the provider catches up.
			Integer state = (Integer) controlStates.get(Integer.valueOf(cursor.getInt(idColumn)));
			boolean paused = state != null ? state.intValue() == 1 : (status == 193 || status == 194);
			statusView.setText(paused ? R.string.download_paused : R.string.download_running);
		}
		return v;
	}
}
