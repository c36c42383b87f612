/*
 * Cursor-backed adapter for the history pane. setupList installs a clear-history header, loads
 * visited type-0 rows newest first and registers the adapter as the list's click and long-click
 * listener. bindView stores each row's Bookmark as the view tag, and the click handlers read it
 * back. A tap sends message 1009 with the url through MessageBus, and a long press opens a
 * ListDialog whose chosen action comes back to onItemChosen with the row id. onItemChosen then
 * reloads the record and hands off to the open, share, copy, bookmark or delete helpers.
 */
package com.qihoo360.browser.bookmark;

import android.app.Activity;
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
import com.qihoo360.browser.provider.BookmarkContract;
import com.qihoo360.browser.view.contextmenu.BookmarkDialog;
import com.qihoo360.browser.view.contextmenu.ItemChooseListener;
import com.qihoo360.browser.view.contextmenu.ListDialog;
import com.qihoo360.browser.message.MessageBus;
import com.qihoo360.browser.stats.StatsReporter;

/**
 * 历史页面左边树的Adapter
 */
public final class PageHistoryAdapter extends CursorAdapter implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ItemChooseListener {

	/**
	 * Must be an Activity, because setupList and the BookmarkHelper queries cast it.
	 */
	private final Context context;

	public PageHistoryAdapter(Context context) {
		// Starts with no cursor; setupList supplies one through changeCursor.
		super(context, null);
		this.context = context;
	}

	public final void setupList(final ListView listView, LinearLayout header) {
		// Clearing the header first keeps repeated setupList calls from stacking header views.
		header.removeAllViews();
		View headerView = LayoutInflater.from(context).inflate(R.layout.left_pane_history_header, null);
		headerView.findViewById(R.id.button_clear_history).setOnClickListener(this);
		LinearLayout.LayoutParams targetLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		targetLayout.gravity = Gravity.CENTER_VERTICAL;
		header.addView(headerView, targetLayout);
		final Activity activity = (Activity) context;
		// CursorAdapter.changeCursor closes any earlier cursor, and the Activity manages the new
		// one.
		changeCursor(activity.managedQuery(BookmarkContract.CONTENT_URI, BookmarkContract.PROJECTION,
				"visits > 0 AND date > 0 AND type=0", null, "date DESC"));
		listView.setAdapter(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	/**
	 * ListDialog 回调
	 */
	@Override
	public final boolean onItemChosen(int action, Object data) {
		// data is the row id given to each ListDialog item in onItemLongClick; anything other than
		// an Integer throws ClassCastException.
		final int id = (Integer) data;
		final Bookmark record = BookmarkHelper.findRecord(id, context);
		if (record == null) {
			return false;
		}

		if (action == R.string.open_in_new_window) {
			// Message 1009 carries the url as obj; arg1 of 1 asks for a new window, while the
			// plain open action passes 0.
			MessageBus.getInstance().send(Message.obtain(null, 1009, 1, 0, record.getUrl()));
		}

		// 打开书签
		else if (action == R.string.open) {
			MessageBus.getInstance().send(Message.obtain(null, 1009, 0, 0, record.getUrl()));
		}

		// 分享连接
		else if (action == R.string.share_link) {
			// shareUrl shares the url when a matching FavoriteSync row exists and adds the url
			// there otherwise.
			BookmarkHelper.shareUrl(record.getUrl(), context);
		}

		// 复制链接
		else if (action == R.string.copy_link) {
			BookmarkHelper.copyToClipboard(BookmarkHelper.getRecordUrl(id, context), context);
		}
		// 添加到书签
		else if (action == R.string.add_to_bookmark) {
			// The dialog is seeded with the title of the record's parent, or with the favorites
			// label when the parent has no record.
			final String parent_title = BookmarkHelper.getRecordTitle(record.getParentId(), context);
			final BookmarkDialog bookmarkDialog = BookmarkDialog.getInstance();
			bookmarkDialog.show(id, record.getTitle(), //
					record.getUrl(), //
					parent_title, //
					2, //
					0, context);
		}
		// 删除
		else if (action == R.string.remove_from_history) {
			// getPos selects the delete mode: a value of 1 maps to mode 0, and any other value
			// maps to mode 2.
			if (record.getPos() == 1) {
				BookmarkHelper.showDeleteConfirm(context, id, 0);
			} else {
				BookmarkHelper.showDeleteConfirm(context, id, 2);
			}
		}
		return true;
	}

	@Override
	public final void bindView(View view, Context context, Cursor c) {
		// fromCursorWithId keeps the row id, which the long-press handler later reads from the
		// tag.
		Bookmark item = Bookmark.fromCursorWithId(c);
		Bitmap decodedIcon = item.getIcon();
		if (decodedIcon != null) {
			((ImageView) view.findViewById(R.id.bookmark_web_icon)).setImageBitmap(decodedIcon);
		} else {
			((ImageView) view.findViewById(R.id.bookmark_web_icon)).setImageResource(R.drawable.left_pane_ic_history);
		}
		((TextView) view.findViewById(R.id.folder_or_bookmark_name)).setText(item.getTitle());
		view.setTag(item);
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflates with the adapter's own context and no parent; bindView fills in the content.
		return LayoutInflater.from(this.context).inflate(R.layout.bookmark_item, null);
	}

	@Override
	public final void onClick(View v) {
		// The button stays disabled while the confirm dialog is being created, then is enabled
		// again.
		v.setEnabled(false);
		switch (v.getId()) {
		case R.id.button_clear_history:
			// Clearing all asks for confirmation only when the list has rows, passing target 0
			// with mode 1, and reports a stats event.
			if (getCount() > 0) {
				BookmarkHelper.showDeleteConfirm(context, 0, 1);
				StatsReporter.getInstance().report(1080701, 1);
			}
			break;
		}
		v.setEnabled(true);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Message.obtain without arg1 leaves it at 0, so a tap opens the url the same way as the
		// plain open action.
		MessageBus.getInstance().send(Message.obtain(null, 1009, ((Bookmark) view.getTag()).getUrl()));
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final Bookmark bm = (Bookmark) view.getTag();
		final int rowid = bm.getId();
		// getPos shapes the menu: 0 adds add-to-bookmark before remove, and any other value offers
		// only remove.
		final int type = bm.getPos();
		final ListDialog listDialog = new ListDialog(context);
		listDialog.setListener(this);
		listDialog.setTitleText(bm.getTitle());

		// Each item carries the row id, which onItemChosen receives as its data.
		listDialog.addItem(R.string.open, rowid);
		listDialog.addItem(R.string.open_in_new_window, rowid);
		if (type == 0) {
			listDialog.addItem(R.string.add_to_bookmark, rowid);
			listDialog.addItem(R.string.remove_from_history, rowid);
		} else {
			listDialog.addItem(R.string.remove_from_history, rowid);
		}
		listDialog.addItem(R.string.share_link, rowid);
		listDialog.addItem(R.string.copy_link, rowid);
		listDialog.show();

		// Returning true consumes the long press, so no item click follows.
		return true;
	}
}
