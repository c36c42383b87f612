/*
 * Shows visited pages from BookmarkHelper.queryVisited in a ListView, with an icon and a title per
 * row. A tap sends message 1009 carrying the row's URL over MessageBus. A long press builds a
 * ListDialog whose choices come back through onItemChosen, which looks the record up again by id
 * before acting. attachHistoryView must run first, since it sets the cursor and both list
 * listeners.
 */
package com.qihoo360.browser.bookmark;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.message.MessageBus;
import com.qihoo360.browser.stats.StatsReporter;
import com.qihoo360.browser.view.contextmenu.BookmarkDialog;
import com.qihoo360.browser.view.contextmenu.ItemChooseListener;
import com.qihoo360.browser.view.contextmenu.ListDialog;

/**
 * 浏览历史(最常访问)adapter
 * 
 * 
 */
public final class HistoryAdapter extends CursorAdapter implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		ItemChooseListener {
	private final Context context;

	public HistoryAdapter(Context context) {
		super(context, null);
		this.context = context;
	}

	/**
	 * 关联到历史纪录显示列表
	 */
	public final void attachHistoryView(ListView listView, LinearLayout headerView) {
		// The header is added but then hidden; because callers attach after showPane has made the
		// strip visible, this hiding is what takes effect.
		headerView.removeAllViews();
		View navi = LayoutInflater.from(context).inflate(
				R.layout.left_pane_history_header, null);
		LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		fill.gravity = Gravity.CENTER_VERTICAL;
		headerView.addView(navi, fill);
		headerView.setVisibility(View.GONE);

		// changeCursor closes any cursor left by an earlier attach.
		changeCursor(BookmarkHelper.queryVisited(context));

		listView.setAdapter(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public final boolean onItemChosen(int itemId, Object value) {
		final int bookmarkId = ((Integer) value).intValue();
		final Bookmark bookmark = BookmarkHelper.findRecord(bookmarkId,
				context);
		if (bookmark == null)
			return false;
		switch (itemId) {
		case R.string.add_to_bookmark:
			final String parentTitle = BookmarkHelper.getRecordTitle(
					bookmark.getParentId(), context);
			BookmarkDialog.getInstance().show(bookmarkId, bookmark.getTitle(),
					bookmark.getUrl(), parentTitle, 2, 0, context);
			break;
		case R.string.open:
			// arg1 is 0 for "open" and 1 for "open in new window"; both messages carry the URL as
			// obj.
			MessageBus.getInstance().send(
					Message.obtain(null, 1009, 0, 0,
							bookmark.getUrl()));
			break;
		case R.string.open_in_new_window:
			MessageBus.getInstance().send(
					Message.obtain(null, 1009, 1, 0,
							bookmark.getUrl()));
			break;
		case R.string.copy_link:
			BookmarkHelper.copyToClipboard(
					BookmarkHelper.getRecordUrl(bookmarkId,
							context), context);
			break;
		case R.string.share_link:
			BookmarkHelper.shareUrl(bookmark.getUrl(), context);
			break;
		case R.string.remove_from_history:
			// Entries whose pos is 1 use delete mode 0 and all others use mode 2; clearing the
			// whole list in onClick uses mode 1.
			if (bookmark.getPos() == 1) {
				BookmarkHelper.showDeleteConfirm(context, bookmarkId, 0);
			} else {
				BookmarkHelper.showDeleteConfirm(context, bookmarkId, 2);
			}
			break;
		}
		return true;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cur) {
		final Bookmark bookmark = Bookmark.fromCursorWithId(cur);
		final Bitmap bitmap = bookmark.getIcon();

		// Rows without a stored bitmap fall back to the history drawable.
		if (bitmap != null) {
			((ImageView) view.findViewById(R.id.bookmark_web_icon))
					.setImageBitmap(bitmap);
		} else {
			((ImageView) view.findViewById(R.id.bookmark_web_icon))
					.setImageResource(R.drawable.left_pane_ic_history);
		}

		((TextView) view.findViewById(R.id.folder_or_bookmark_name))
				.setText(bookmark.getTitle());
		// The tag holds a Bookmark copy of the row, so the click handlers never need to reposition
		// the cursor.
		view.setTag(bookmark);
	}

	@Override
	public final View newView(Context context, Cursor cur, ViewGroup parent) {
		return LayoutInflater.from(this.context).inflate(
				R.layout.bookmark_item, null);
	}

	@Override
	public final void onClick(View v) {
		// The button is disabled while handling runs, and the confirmation is offered only when
		// the list has rows.
		v.setEnabled(false);
		switch (v.getId()) {
		case R.id.button_clear_history:
			if (getCount() > 0) {
				BookmarkHelper.showDeleteConfirm(context, 0, 1);
				StatsReporter.getInstance().report(1080701, 1);
			}
			break;
		}
		v.setEnabled(true);
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position,
			long id) {
		final Bookmark bookmark = (Bookmark) v.getTag();
		// The message is built without arg1, which stays 0, the same as the "open" menu choice.
		MessageBus.getInstance().send(
				Message.obtain(null, 1009,
						bookmark.getUrl()));
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View v, int position,
			long id) {
		final Bookmark bookmark = (Bookmark) v.getTag();
		final int bookmarkId = bookmark.getId();
		final int type = bookmark.getPos();
		final ListDialog dialog = new ListDialog(this.context);

		dialog.setListener(this);

		dialog.setTitleText(bookmark.getTitle());
		dialog.addItem(R.string.open, Integer.valueOf(bookmarkId));
		dialog
				.addItem(R.string.open_in_new_window, Integer
						.valueOf(bookmarkId));

		// With pos 0 the menu has six items: open, new window, add, remove, share, copy. Any other
		// pos omits "add", giving five items.
		if (type == 0) {
			// Add to Bookmark
			dialog.addItem(R.string.add_to_bookmark,
					Integer.valueOf(bookmarkId));
			// Remove from history
			dialog.addItem(R.string.remove_from_history,
					Integer.valueOf(bookmarkId));
		} else {
			dialog
					.addItem(R.string.remove_from_history, Integer
							.valueOf(bookmarkId));
		}

		dialog.addItem(R.string.share_link, Integer.valueOf(bookmarkId));
		dialog.addItem(R.string.copy_link, Integer.valueOf(bookmarkId));
		dialog.show();

		// Returning true consumes the long press, so no item click follows it.
		return true;

	}

}
