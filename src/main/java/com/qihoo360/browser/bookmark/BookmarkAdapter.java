/*
 * Drives the bookmark list in the left pane. attachToList installs the header buttons and the list
 * listeners, then loadFolder queries the provider for one folder's rows and feeds them to this
 * cursor adapter. bindView wraps each row in a Bookmark stored as the view tag, and the click
 * handlers read that tag back. A tap on a folder opens it, a tap on a bookmark sends its url on
 * the message bus, and a long press opens a menu whose choice comes back through onItemChosen.
 * currentFolderId is the state all these paths share, and 0 means the root.
 */
package com.qihoo360.browser.bookmark;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.BrowserActivity;
import com.qihoo360.browser.TabInfo;
import com.qihoo360.browser.activity.LeftPaneActivity;
import com.qihoo360.browser.message.MessageBus;
import com.qihoo360.browser.provider.BookmarkContract;
import com.qihoo360.browser.stats.StatsReporter;
import com.qihoo360.browser.util.DialogFactory;
import com.qihoo360.browser.view.CustomDialog;
import com.qihoo360.browser.view.contextmenu.BookmarkDialog;
import com.qihoo360.browser.view.contextmenu.ItemChooseListener;
import com.qihoo360.browser.view.contextmenu.ListDialog;

public final class BookmarkAdapter extends CursorAdapter implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ItemChooseListener {
   
    final LeftPaneActivity activity;

    /**
     * Id of the folder on screen. 0 is the root, which loadFolder titles with the favorite string
     * instead of a record title.
     */
    int currentFolderId = 0;
    
    /**
     * Row id of the last long-press menu choice, set in onItemChosen before it acts on that
     * choice.
     */
    int selectedId;
    
    CustomDialog folderDialog;

    CustomDialog renameDialog;
    
    private ListView listView;
    
    private DialogInterface.OnClickListener newFolderListener = new CreateFolderListener(this);
    
    private DialogInterface.OnClickListener renameListener = new RenameFolderListener(this);

    public BookmarkAdapter(LeftPaneActivity context) {
        super(context, null);
        activity = context;
    }
    
    /**
     * Needs listView to be set, so attachToList must run first. The query keeps only bookmark rows
     * under folderId, sorted folders first (type DESC) and then newest by date. changeCursor swaps
     * in the new cursor and closes the old one. This adapter is set on the list only on the first
     * load; later loads just notify it.
     */
    private final void loadFolder(int folderId) {
        currentFolderId = folderId;
        Bookmark record = BookmarkHelper.findRecord(folderId, activity);
        String folderName = null;
        if (folderId == 0) {
            folderName = activity.getString(R.string.favorite);
        } else {
            folderName = record.getTitle();
        }
        if (folderName != null) {
            ((TextView) activity.findViewById(R.id.favorite_txt)).setText(folderName);
        }
        Cursor cursor = activity.getContentResolver().query(BookmarkContract.CONTENT_URI,
                BookmarkContract.PROJECTION,
                "bookmark=1 and parent=" + folderId,
                null, "type DESC, date DESC");
        this.changeCursor(cursor);
        if (listView.getAdapter() instanceof BookmarkAdapter) {
            ((CursorAdapter) listView.getAdapter()).notifyDataSetChanged();
        } else {
            listView.setAdapter(this);
        }
    }

    /**
     * Does not read folderId; it only returns to the root, which the next attachToList then shows.
     */
    public final void resetFolder(int folderId) {
        currentFolderId = 0;
    }
    
    /**
     * Replaces the contents of parent with a fresh header on each call, then shows
     * currentFolderId, so reattaching keeps the folder the user was in.
     */
    public final void attachToList(ListView listView, LinearLayout parent) {
        parent.removeAllViews();
        View header = LayoutInflater.from(activity).
            inflate(R.layout.left_pane_bookmark_header, null);
        header.findViewById(R.id.button_new_folder).setOnClickListener(this);
        header.findViewById(R.id.button_add_bookmark).setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        parent.addView(header, params);
        this.listView = listView;
        loadFolder(currentFolderId);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
    }

	public final boolean isInFolder() {
		return currentFolderId != 0;
	}
	
	@Override
    public final boolean onItemChosen(int textId, Object objData) {
        selectedId = (Integer) objData;
        Bookmark record = BookmarkHelper.findRecord(selectedId, activity);
        if (record != null) {
            switch (textId) {
            case R.string.edit_bookmark:
            {
                Bookmark b = BookmarkHelper.findRecord(selectedId, activity);
                String folderName = BookmarkHelper.getRecordTitle(currentFolderId, activity);
                BookmarkDialog.getInstance().show(selectedId, b.getTitle(), b.getUrl(), folderName,
                        2, currentFolderId, activity);
                break;
            }
            case R.string.open_in_new_window:
                MessageBus.getInstance().send(Message.obtain(null, 1009, 1, 0, record.getUrl()));
                break;
            // Both labels share one confirmation path, because folders and bookmarks are both
            // removed by id.
            case R.string.remove_from_bookmark:
            case R.string.delete_folder:
                BookmarkHelper.showDeleteConfirm(activity, selectedId, 2);
                break;
            case R.string.rename_folder:
                renameDialog = DialogFactory.createRenameDialog(
                        activity, record.getTitle(), renameListener);
                renameDialog.show();
                break;
            case R.string.open:
                MessageBus.getInstance().send(Message.obtain(null, 1009, 0, 0, record.getUrl()));
                break;
            case R.string.copy_link:
                BookmarkHelper.copyToClipboard(
                        BookmarkHelper.getRecordUrl(selectedId, activity), activity);
                break;
            case R.string.share_link:
                BookmarkHelper.shareUrl(record.getUrl(), activity);
                break;
            default:
                break;
            }
        }
        return true;
    }

    /**
     * Moves up one level by loading the parent of the shown folder, or the root when the shown
     * folder has no record. Example: inside folder 7, whose parent is 3, the list switches to
     * folder 3.
     */
    public final void refreshFolder() {
        Bookmark rec = BookmarkHelper.findRecord(currentFolderId, activity);
        loadFolder(rec != null ? rec.getParentId() : 0);
	}
	
    @Override
    public final void bindView(final View view, final Context context, final Cursor cursor) {
        // The cursor is already on the row to bind, so the id-keeping factory is used and the
        // cursor is not moved.
        Bookmark bookmark = Bookmark.fromCursorWithId(cursor);
        ((TextView) view.findViewById(R.id.folder_or_bookmark_name)).setText(bookmark.getTitle());
        ImageView icon = (ImageView) view.findViewById(R.id.bookmark_web_icon);
        View typeFolder = view.findViewById(R.id.type_folder);
        // type 1 marks a folder
        if (bookmark.getType() == 1) {
            icon.setImageResource(R.drawable.left_pane_ico_folder);
            typeFolder.setVisibility(View.VISIBLE);
        } else {
            typeFolder.setVisibility(View.GONE);
            // A bookmark falls back to the default favorite icon when its row has no decodable
            // favicon blob.
            Bitmap bmp = bookmark.getIcon();
            if (bmp != null) {
                icon.setImageBitmap(bmp);
            } else {
                icon.setImageResource(R.drawable.left_pane_ic_fav);
            }
        }

        // onItemClick and onItemLongClick read this tag, so they need no cursor access.
        view.setTag(bookmark);
    }


    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(activity).inflate(R.layout.bookmark_item, null);
    }

    /**
     * Disables the tapped button while its dialog is built and enables it again at the end of the
     * same call.
     */
    public final void onClick(View v) {
        v.setEnabled(false);
        switch (v.getId()) {
        case R.id.button_new_folder:
        {
            CustomDialog dialog = new CustomDialog(activity);
            dialog.setTitle(activity.getResources().getString(R.string.new_folder));
            dialog.setCustomLayout(R.layout.new_folder_dialog);
            dialog.setPositiveButton(R.string.ok, newFolderListener);
            dialog.setNegativeButton(R.string.cancel, newFolderListener);
            ((EditText) dialog.findViewById(R.id.name_txt))
                    .setHint(activity.getResources().getString(R.string.folder_name));
            folderDialog = dialog;
            folderDialog.show();
            StatsReporter.getInstance().report(1080501, 1);
            break;
        }
        case R.id.button_add_bookmark:
            // The parent activity must be a BrowserActivity. Title and url fall back to empty
            // strings when there is no current tab or web view.
            TabInfo t = ((BrowserActivity) activity.getParent()).getTabControl().getCurrentTab();
            String title = t != null ? t.getTitle() : "";
            String url = t != null && t.getWebView() != null ? t.getWebView().getUrl() : "";
            String folderName = BookmarkHelper.getRecordTitle(currentFolderId, activity);
            // Id 0 and 1 start a new bookmark in the shown folder; the edit menu passes the row id
            // and 2 instead.
            BookmarkDialog.getInstance().show(0, title, url, folderName, 1, currentFolderId, activity);
            StatsReporter.getInstance().report(1080601, 1);
            break;
        }
        v.setEnabled(true);
    }


    /**
     * A row of type 1 opens that folder. Any other type posts message 1009 with the url and
     * default arguments.
     */
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bookmark bm = (Bookmark) view.getTag();
        if (bm.getType() == 1) {
            loadFolder(bm.getId());
        } else {
            MessageBus.getInstance().send(Message.obtain(null, 1009, bm.getUrl()));
        }
    }


    /**
     * Every menu entry carries the row id, which onItemChosen reads back. Folders get rename and
     * delete only. Returns true, so the long click does not also open the row.
     */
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
            list.addItem(R.string.edit_bookmark, bmId);
            list.addItem(R.string.remove_from_bookmark, bmId);
            list.addItem(R.string.share_link, bmId);
            list.addItem(R.string.copy_link, bmId);
        }
        list.show();
        return true;
    }
}
