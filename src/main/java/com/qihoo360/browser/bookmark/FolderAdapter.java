/*
 * Lists the child folders of one parent folder, under a header that holds the folder's title and a
 * back button. attachFolderView builds the header and shows the starting folder. Tapping a row
 * descends into that folder and the back button climbs to its parent; both go through showFolder,
 * which re-queries the provider and swaps the cursor.
 */
package com.qihoo360.browser.bookmark;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.provider.BookmarkContract;

/**
 * 收藏夹Adapter
 * 
 * 
 */
public final class FolderAdapter extends CursorAdapter implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private final Context context;

	/**
	 * Public and static, so all instances share one folder id; 0 is the root.
	 */
	public static int currentFolder = 0;
	private View titleView;
	private View backButton;

	public FolderAdapter(Context context) {
		super(context, null);
		this.context = context;
	}

	/**
	 * 显示收藏夹
	 * 
	 * @param folderId
	 */
	private void showFolder(int folderId) {
		currentFolder = folderId;
		((TextView) titleView).setText(BookmarkHelper.getRecordTitle(
				folderId, context));

		// The root folder (id 0) hides the back button; any other folder shows it.
		int visible = folderId == 0 ? View.GONE : View.VISIBLE;

		backButton.setVisibility(visible);
		// Selects only rows with type=1 whose parent is the current folder, ordered by type then
		// date, both descending; changeCursor closes the previous cursor.
		FolderAdapter.this.changeCursor(context
				.getContentResolver()
				.query(
						BookmarkContract.CONTENT_URI,
						BookmarkContract.PROJECTION,
						"type=1 and parent="
								+ currentFolder, null,
						"type DESC, date DESC"));
	}

	/**
	 * attach到收藏列表
	 */
	public final void attachFolderView(final ListView listView, int folderId,
			LinearLayout headerView) {
		// Removes whatever header a previous adapter left in the shared strip.
		headerView.removeAllViews();
		View navi = LayoutInflater.from(context).inflate(
				R.layout.left_pane_folder_header, null);
		// Both views must be set before showFolder, which writes to each of them.
		backButton = navi.findViewById(R.id.button_back);
		titleView = navi.findViewById(R.id.txt1);

		backButton.setOnClickListener(this);
		headerView.addView(navi, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		showFolder(folderId);

		listView.setAdapter(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public final void bindView(View view, Context context, Cursor cur) {
		// The string at column index 5 is shown as the row's name.
		final String title = cur
				.getString(5);

		((TextView) view.findViewById(R.id.folder_or_bookmark_name))
				.setText(title);
		view.setTag(cur);
	}

	@Override
	public final View newView(Context context, Cursor cur, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.bookmark_item, null);
	}

	@Override
	public final void onClick(View v) {
		// Climbs one level to the current folder's parent, or to the root when no record is found.
		final Bookmark bookmark = BookmarkHelper.findRecord(currentFolder, context);
		showFolder(bookmark != null ? bookmark.getParentId() : 0);
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position,
			long id) {
		// Column 0 of the tapped row is used as the id of the folder to enter.
		showFolder(((Cursor) parent.getItemAtPosition(position)).getInt(0));
	}

}
