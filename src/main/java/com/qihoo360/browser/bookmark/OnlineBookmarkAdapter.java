package com.qihoo360.browser.bookmark;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.activity.LeftPaneActivity;
import com.qihoo360.browser.message.MessageBus;
import com.qihoo360.browser.util.DialogFactory;
import com.qihoo360.browser.view.CustomDialog;
import com.qihoo360.browser.view.contextmenu.ItemChooseListener;
import com.qihoo360.browser.view.contextmenu.ListDialog;

import java.util.ArrayList;

/**
 * Lists one folder of the online favourites (tb_fav) in the left pane, and handles clicks, long
 * clicks and context-menu choices on its rows. It also shows BookmarkDbHelper's count and root id.
 */
public final class OnlineBookmarkAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ItemChooseListener {

	final LeftPaneActivity activity;

	final Context context;

	/**
	 * Set from the item data each time a context-menu entry is chosen.
	 */
	int selectedId;

	/**
	 * The rename or delete dialog last shown.
	 */
	CustomDialog dialogView;

	private final BookmarkDbHelper helper;

	private ListView listView;

	private ArrayList items = new ArrayList();

	/**
	 * Folder currently shown. 0 means the top, whose id comes from findRootId.
	 */
	private int currentFolderId = 0;

	private int rootId = 0;

	private DialogInterface.OnClickListener renameListener = new RenameConfirmListener(this);

	private DialogInterface.OnClickListener deleteListener = new DeleteConfirmListener(this);

	public OnlineBookmarkAdapter(LeftPaneActivity activity) {
		this.activity = activity;
		this.context = activity;
		helper = BookmarkDbHelper.getInstance();
		helper.countPopup = this;
		helper.callback = this;
	}

	/**
	 * The rows of folderId, folders first; empty before the first sync.
	 */
	private ArrayList queryFolder(int folderId) {
		ArrayList list = null;
		if (helper.getDatabase() != null) {
			Cursor cursor = BookmarkDao.queryFolderChildren(activity, folderId);
			list = Bookmark.listFromCursor(cursor);
			activity.stopManagingCursor(cursor);
			cursor.close();
		}
		return list != null ? list : new ArrayList();
	}

	/**
	 * Shows folderId: the pane's label becomes the folder's title (the online favourites' name at
	 * the top) and its rows are swapped in.
	 */
	private void loadFolder(int folderId) {
		currentFolderId = folderId;
		Bookmark folder = BookmarkDao.findById(folderId);
		if (folderId == rootId || folder == null) {
			activity.setOnlineFavoriteTitle(activity.getString(R.string.online_favorite));
			// The count is added once it is known.
			helper.refresh();
		} else {
			activity.setOnlineFavoriteTitle(folder.getTitle());
		}
		items = queryFolder(folderId);
		if (listView.getAdapter() == this) {
			notifyDataSetChanged();
		} else {
			listView.setAdapter(this);
		}
	}

	/**
	 * Goes to folderId on the next attach; 0 is the top.
	 */
	public final void resetFolder(int folderId) {
		currentFolderId = folderId;
	}

	/**
	 * Empties parent (the online favourites have no header buttons) and reopens the current
	 * folder; at the top the root id is looked up first.
	 */
	public final void attachToList(ListView listView, LinearLayout parent) {
		parent.removeAllViews();
		this.listView = listView;
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		if (currentFolderId == 0) {
			new RootIdLoadTask(helper).execute();
		} else {
			loadFolder(currentFolderId);
		}
	}

	/**
	 * The root id arrived: shows the top folder, unless another list took the view meanwhile.
	 */
	final void onRootIdLoaded(int rootId) {
		this.rootId = rootId;
		if (listView.getOnItemClickListener() == this) {
			loadFolder(rootId);
		}
	}

	/**
	 * At the top the pane's label shows the number of bookmarks.
	 */
	final void updateCount(int count) {
		if (!isInFolder()) {
			activity.setOnlineFavoriteTitle(activity.getString(R.string.online_favorite) + " (" + count + ")");
		}
	}

	public final boolean isInFolder() {
		return currentFolderId != 0 && currentFolderId != rootId;
	}

	/**
	 * Moves up one level, to the top if the current folder is gone.
	 */
	public final void refreshFolder() {
		Bookmark folder = BookmarkDao.findById(currentFolderId);
		loadFolder(folder != null ? folder.getParentId() : rootId);
	}

	/**
	 * Reads the current folder again after a rename or delete.
	 */
	public final void refreshData() {
		items = queryFolder(currentFolderId);
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return ((Bookmark) items.get(position)).getId();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.bookmark_item, null);
		}
		Bookmark bookmark = (Bookmark) items.get(position);
		((TextView) view.findViewById(R.id.folder_or_bookmark_name)).setText(bookmark.getTitle());
		ImageView icon = (ImageView) view.findViewById(R.id.bookmark_web_icon);
		View typeFolder = view.findViewById(R.id.type_folder);
		// is_folder 1 marks a folder
		if (bookmark.getType() == 1) {
			icon.setImageResource(R.drawable.left_pane_ico_folder);
			typeFolder.setVisibility(View.VISIBLE);
		} else {
			icon.setImageResource(R.drawable.left_pane_ic_fav);
			typeFolder.setVisibility(View.GONE);
		}
		// The click handlers read the row's Bookmark from this tag.
		view.setTag(bookmark);
		return view;
	}

	/**
	 * A folder opens in place; a bookmark's url goes out with message 1009.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bookmark bm = (Bookmark) view.getTag();
		if (bm.getType() == 1) {
			loadFolder(bm.getId());
		} else {
			MessageBus.getInstance().send(Message.obtain(null, 1009, bm.getUrl()));
		}
	}

	/**
	 * Every menu entry carries the row id. Folders get rename and delete only.
	 */
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Bookmark bm = (Bookmark) view.getTag();
		int bmId = bm.getId();
		ListDialog list = new ListDialog(activity);
		list.setListener(this);
		list.setTitleText(bm.getTitle());
		if (bm.getType() == 1) {
			list.addItem(R.string.rename_folder, bmId);
			list.addItem(R.string.delete_folder, bmId);
		} else {
			list.addItem(R.string.open, bmId);
			list.addItem(R.string.open_in_new_window, bmId);
			list.addItem(R.string.remove_from_bookmark, bmId);
			list.addItem(R.string.share_link, bmId);
			list.addItem(R.string.copy_link, bmId);
		}
		list.show();
		return true;
	}

	@Override
	public final boolean onItemChosen(int textId, Object objData) {
		selectedId = (Integer) objData;
		Bookmark record = BookmarkDao.findById(selectedId);
		// The row may be gone since the menu opened.
		if (record == null) {
			return false;
		}
		switch (textId) {
		case R.string.open:
			MessageBus.getInstance().send(Message.obtain(null, 1009, 0, 0, record.getUrl()));
			break;
		case R.string.open_in_new_window:
			MessageBus.getInstance().send(Message.obtain(null, 1009, 1, 0, record.getUrl()));
			break;
		case R.string.share_link:
			BookmarkDao.shareByUrl(record.getUrl(), context);
			break;
		case R.string.copy_link:
			BookmarkHelper.copyToClipboard(record.getUrl(), context);
			break;
		case R.string.rename_folder:
			dialogView = DialogFactory.createRenameDialog(context, record.getTitle(), renameListener);
			dialogView.show();
			break;
		// Removing a bookmark and deleting a folder go through the same confirmation.
		case R.string.remove_from_bookmark:
		case R.string.delete_folder:
			dialogView = DialogFactory.createConfirmDialog(context, deleteListener);
			dialogView.show();
			break;
		default:
			break;
		}
		return true;
	}
}
