/*
 * A single shared instance shows a dialog for adding or editing one bookmark, plus a folder picker
 * opened from it. show() saves the id, mode, parent folder and context in fields, and onClick
 * later reads them, so show must run before any click is handled. Picking a folder copies
 * FolderAdapter.currentFolder into folderId and relabels the folder row. OK either adds through
 * BookmarkHelper or updates the row through the content resolver, and it closes the dialog only on
 * success.
 */
package com.qihoo360.browser.view.contextmenu;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.bookmark.Bookmark;
import com.qihoo360.browser.bookmark.BookmarkHelper;
import com.qihoo360.browser.bookmark.FolderAdapter;
import com.qihoo360.browser.provider.BookmarkContract;
import com.qihoo360.browser.util.ToastHelper;

/**
 * 自定义书签对话框（收藏页） 1、创建 2、修改
 *
 */
public final class BookmarkDialog implements View.OnClickListener {

    /**
     * Created once and shared; each show call overwrites every field below, so only one dialog's
     * state is held at a time.
     */
    private static BookmarkDialog instance;
    private Dialog folderDialog;
    private Dialog editDialog;
    private Context context;
    /**
     * Row id used in the update's "_id=" selection; only the edit path reads it.
     */
    private int bookmarkId;
    /**
     * Parent folder written with the bookmark; 0 is shown with the favorite string rather than
     * looked up as a record.
     */
    private int folderId;
    /**
     * 1 means add; any other value takes the edit path.
     */
    private int mode;

    private BookmarkDialog() {

    }

    /**
     * Creates the shared instance on the first call and returns the same object afterwards.
     */
    public static BookmarkDialog getInstance() {
        if (instance == null) {
            instance = new BookmarkDialog();
        }
        return instance;
    }

    /**
     * Builds a new Dialog on every call and replaces the editDialog reference; parentName is only
     * displayed, while parentId seeds folderId.
     */
    public void show(int id, String title, String url, String parentName, int mode, int parentId,
            Context context) {
        this.context = context;
        this.bookmarkId = id;
        this.mode = mode;
        this.folderId = parentId;
        // 书签编辑对话框
        editDialog = new Dialog(this.context, R.style.dialog);
        editDialog.setContentView(R.layout.edit_bookmark_dialog);
        LinearLayout lTopLayout = (LinearLayout) editDialog.findViewById(R.id.btn_borkmark);
        // The whole folder row is clickable and opens the folder picker through onClick.
        lTopLayout.setOnClickListener(this);
        // 下方的按钮，确定和取消
        Button button = (Button) editDialog.findViewById(R.id.button1);
        button.setText(R.string.ok);
        button.setOnClickListener(this);
        Button button2 = (Button) editDialog.findViewById(R.id.button2);
        button2.setText(R.string.cancel);
        button2.setOnClickListener(this);
        // 标题
        EditText urlTitle = (EditText) editDialog.findViewById(R.id.urlTitle);
        urlTitle.setText(title);
        // url
        EditText urlLink = (EditText) editDialog.findViewById(R.id.urlLink);
        urlLink.setText(url);
        // 父目录
        if (mode == 1) {
            ((TextView) editDialog.findViewById(R.id.title)).setText(R.string.add_bookmark);
        } else {
            ((TextView) editDialog.findViewById(R.id.title)).setText(R.string.edit_bookmark);
        }
        TextView folderName = (TextView) editDialog.findViewById(R.id.folderName);
        folderName.setText(parentName);
        editDialog.show();
        urlTitle.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_borkmark:// 弹出文件夹列表dialog
                showFloder();
                break;
            case R.id.button1:// 确定
                // success decides whether the dialog closes, so empty fields or a failed update
                // leave it open for the user to correct.
                boolean success = false;
                String url = ((EditText) editDialog.findViewById(R.id.urlLink)).getText().toString()
                        .trim();
                String title = ((EditText) editDialog.findViewById(R.id.urlTitle)).getText().toString()
                        .trim();
                // The add path runs no emptiness check here and relies only on the boolean
                // returned by BookmarkHelper.addBookmark.
                if (mode == 1) {// 添加
                    success = BookmarkHelper.addBookmark(title, url, folderId, context);
                }
                else
                {// 修改
                    // Both values were trimmed, so input of only spaces counts as empty and shows
                    // the matching toast.
                    if (title.equals("")) {
                        ToastHelper.showToast(R.string.bookmark_name_cannot_null, context);
                        success = false;
                    } else if (url.equals("")) {
                        ToastHelper.showToast(R.string.bookmark_url_cannot_null, context);
                        success = false;
                    } else {
                        ContentResolver contentResolver = context.getContentResolver();
                        ContentValues values = new ContentValues();
                        // The update rewrites url, title, parent and date together, so renaming
                        // and moving to another folder are saved in one call; date becomes the
                        // current time in milliseconds.
                        values.put("bookmark", Integer.valueOf(1));
                        values.put("url", url);
                        values.put("title", title);
                        values.put("parent", Integer.valueOf(folderId));
                        values.put("date", Long.valueOf(System.currentTimeMillis()));
                        // If no row matches bookmarkId the count is 0, and the dialog stays open
                        // with no toast.
                        if (contentResolver.update(BookmarkContract.BOOKMARKS_URI, values, "_id=" + bookmarkId, null) > 0) {
                            ToastHelper.showToast(R.string.operation_success, context);
                            success = true;
                        } else {
                            success = false;
                        }
                    }
                }
                if (true == success) {
                    editDialog.dismiss();
                }
                break;
            case R.id.button2:// 取消
                // Cancel resets folderId to 0 before closing, which drops any folder picked in
                // this session.
                folderId = 0;
                editDialog.dismiss();
                break;
            case R.id.folder_ok:
                String folderName = null;
                // The picker's choice is read from the static FolderAdapter.currentFolder; it is
                // held in folderId and only saved when OK is pressed.
                folderId = FolderAdapter.currentFolder;// 当前点击的ID
                if(folderId == 0)
                {
                    folderName = context.getResources().getString(R.string.favorite);
                    ((TextView) editDialog.findViewById(R.id.folderName)).setText(folderName);
                    
                }
                else
                {
                    // Any non-zero id takes its label from the title of the record returned by
                    // BookmarkHelper.findRecord.
                    Bookmark record = BookmarkHelper.findRecord(folderId, context);
                    folderName = record.getTitle();
                    ((TextView) editDialog.findViewById(R.id.folderName)).setText(folderName);
                }
                folderDialog.dismiss();
                break;
            // Closes only the picker; folderId and the folder label keep their previous values.
            case R.id.folder_cancel:
                folderDialog.dismiss();
                break;
        }
    }

    /**
     * Builds a new picker each time and shows it before attaching listeners. attachFolderView
     * receives the current folderId along with the list and header views.
     */
    private void showFloder() {
        Context ctx = context;
        folderDialog = new Dialog(ctx, R.style.dialog);
        folderDialog.setContentView(R.layout.folder_dialog);
        folderDialog.show();
        folderDialog.findViewById(R.id.folder_ok).setOnClickListener(this);
        folderDialog.findViewById(R.id.folder_cancel).setOnClickListener(this);
        ListView listview = (ListView) folderDialog.findViewById(R.id.list);
        LinearLayout header = (LinearLayout) folderDialog.findViewById(R.id.header);
        FolderAdapter folderadapter = new FolderAdapter(ctx);
        folderadapter.attachFolderView(listview, folderId, header);
    }
}
