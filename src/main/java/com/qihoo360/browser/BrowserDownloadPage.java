/*
 * Shows the download provider's rows in an expandable list and lets the user open, pause or
 * resume, cancel, clear or delete them. onCreate runs one managed query, newest id first, and
 * caches the column indexes that the other methods read. Every handler shares that one cursor, so
 * each first asks the adapter to move it to the touched child and only then reads fields. Taps and
 * the row menu write a control value to a separate control provider and record it in the adapter's
 * controlStates map, and that map decides whether the menu offers pause or resume. onResume purges
 * completed rows whose file is gone, and onPause drops the row observer that the menu registers.
 */
package com.qihoo360.browser;

import android.app.ExpandableListActivity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.downloads.DownloadContract;
import com.qihoo360.browser.downloads.DownloadsControlContract;
import com.qihoo360.browser.stats.StatsReporter;
import com.qihoo360.browser.view.CustomDialog;
import com.qihoo360.browser.view.contextmenu.ListDialog;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

public class BrowserDownloadPage extends ExpandableListActivity {
    DownloadListAdapter adapter;
    Cursor cursor;
    View contextView;   //当前上下文关联的view
    ContentObserver observer;
    ListDialog contextMenu;   // the row menu last shown
    /**
     * Packed position of the row the current context menu was built for, so later handling can
     * return the shared cursor to it.
     */
    long contextPackedPosition;

    /**
     * Column indexes into the projection, resolved once in onCreate; they stay 0 if the query
     * returned null.
     */
    private int statusColumn;
    int idColumn;
    int titleColumn;
    private int totalBytesColumn;
    private int dataColumn;
    private int lastModColumn;

    ExpandableListView listView;

    /**
     * Returns false, leaving the tap unhandled, when there is no cursor, no rows, or the cursor
     * can't be placed on the child. Otherwise a successful download gets a click broadcast, while
     * the listed non-final statuses flip the row's control value.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent,
            View v,
            int groupPosition,
            int childPosition,
            long id) {
        StatsReporter.getInstance().record(1060301, 1);

        if (cursor == null || adapter.isEmpty()
                || !adapter.moveCursorToChild(groupPosition, childPosition)
                || cursor.isBeforeFirst()
                || cursor.isAfterLast()) {
            return false;
        }

        // Reads status and visibility from the cursor itself, so it must come after the cursor is
        // placed on the tapped row.
        markNotificationShown();

        int status = cursor.getInt(statusColumn);
        if (DownloadContract.isStatusSuccess(status)) {
            sendDownloadBroadcast(false);
        } else if ((status == 193) || (status == 194)) {
            if (adapter.controlStates
                    .containsKey(cursor.getInt(idColumn))) {
                if ((Integer) adapter.controlStates.get(
                            cursor.getInt(idColumn))
                        == 1) {
                    setControl(false);
                } else {
                    setControl(true);
                }
            } else {
                setControl(false);
            }
        } else if ((status == 192)
                || (status == 190)) {
            if (adapter.controlStates
                    .containsKey(cursor.getInt(idColumn))) {
                if ((Integer) adapter.controlStates.get(
                            cursor.getInt(idColumn))
                        == 1) {
                    setControl(false);
                }

                else {
                    setControl(true);
                }
            } else {
                setControl(true);
            }
        }

        return true;
    }

    /**
     * If the query returns null, no adapter is set and only the buttons are wired; the other
     * handlers check cursor before using it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.browser_downloads_page);

        listView = (ExpandableListView) findViewById(android.R.id.list);

        View deleteAll =  findViewById(R.id.download_page_delete);
        View backBtn =  findViewById(R.id.download_page_back);
        // managedQuery ties the cursor to this activity's lifecycle; sorting by _id descending
        // puts the newest download at the top.
        cursor = managedQuery(DownloadContract.CONTENT_URI,
                new String[] { "_id",
                               "title",
                               "status",
                               "total_bytes",
                               "current_bytes",
                               "description",
                               "notificationpackage",
                               "lastmod",
                               "visibility",
                               "_data",
                               "mimetype" },
                null, null, "_id DESC");


        if (cursor != null) {
            statusColumn = cursor.getColumnIndexOrThrow(
                               "status");
            idColumn = cursor.getColumnIndexOrThrow(
                           "_id");
            titleColumn = cursor.getColumnIndexOrThrow("title");
            totalBytesColumn = cursor.getColumnIndexOrThrow("total_bytes");
            dataColumn = cursor.getColumnIndexOrThrow("_data");
            lastModColumn = cursor.getColumnIndexOrThrow("lastmod");

            cursor.moveToFirst();

            cursor.getColumnIndexOrThrow("status");
            adapter = new DownloadListAdapter(this
                                              , cursor
                                             );
            setListAdapter(adapter);

            // Long-presses are routed to onCreateContextMenu below.
            listView.setOnCreateContextMenuListener(this);
            listView.setGroupIndicator(null);

            //expand first
            if (adapter.getGroupCount() > 0) {
                // Posted to the list's message queue, so it runs after onCreate returns rather
                // than during it.
                listView.post(new ExpandFirstGroup(this));
            }
        }

        deleteAll.setOnClickListener(new DeleteAllClickListener(this));
        backBtn.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Builds the four-line file-info text for the cursor's current row: name, size, folder and
     * last-modified date. The folder shown is a fixed path under external storage, not the row's
     * _data value. On any exception the stack trace is printed and whatever text has been built so
     * far is returned, which may be empty.
     */
    String buildFileInfo(Cursor cursor) {
        String fileName = "";
        String filePath = "";
        String fileSize = "";
        String fileLastModDate = "";
        String fileInfo = "";
        try {
            if(cursor.getString(titleColumn) == null) {
                fileName = "";
            }else {
                fileName = cursor.getString(titleColumn);
            }

            // Formatter turns the raw byte count into a locale-aware string with units.
            fileSize = Formatter.formatFileSize(this,cursor.getLong(totalBytesColumn));

            if(Environment.getExternalStorageDirectory()!=null) {
                filePath = Environment.getExternalStorageDirectory().getPath()+"/qihoo_browser/download";
            }else {
                filePath = "/qihoo_browser/download";
            }

            // lastmod is handed to Date as milliseconds since the epoch; the SHORT style gives a
            // date without a time.
            long lastMod = cursor.getLong(lastModColumn);
            Date dt = new Date(lastMod);
            fileLastModDate = DateFormat.getDateInstance(DateFormat.SHORT).format(dt);

            fileInfo += getResources().getString(R.string.download_menu_fileinfo_filename) + fileName + "\n";
            fileInfo += getResources().getString(R.string.download_menu_fileinfo_filesize) + fileSize + "\n";
            fileInfo += getResources().getString(R.string.download_menu_fileinfo_filepath) + filePath + "\n";
            fileInfo += getResources().getString(R.string.download_menu_fileinfo_lastmodifydate) + fileLastModDate;

        }catch(Exception ex) {
            ex.printStackTrace();
        }
        return fileInfo;
    }

    /**
     * Requires the cursor to be on a row. The row is updated through its id-appended URI, so only
     * that one download changes.
     */
    final void markNotificationShown() {
        // a completed download whose notification is still visible is marked as shown

        int status = cursor.getInt(statusColumn);
        int vis_col =
            cursor.getColumnIndexOrThrow("visibility");
        int vis = cursor.getInt(vis_col);

        if (DownloadContract.isStatusCompleted(status)
                && (vis == 1)) {
            ContentValues values = new ContentValues();

            values.put("visibility",
                       0);

            getContentResolver().update(
                ContentUris.withAppendedId(
                    DownloadContract.CONTENT_URI,
                    cursor.getLong(idColumn)),
                values,
                null,
                null);
        }
    }

    /**
     * Deletes the single provider row whose id is appended to the content URI.
     */
    void deleteDownload(long id) {
        getContentResolver().delete(
            ContentUris.withAppendedId(DownloadContract.CONTENT_URI, id), null, null);
    }

    /**
     * becauseCancel is passed straight through and picks the delete action over the click action.
     */
    static void sendContextRowBroadcast(BrowserDownloadPage page, boolean becauseCancel) {
        // The list may have moved the cursor while a dialog was up: back to the menu's row first.
        page.adapter.moveCursorToPackedChildPosition(page.contextPackedPosition);
        page.sendDownloadBroadcast(becauseCancel);
    }

    /**
     * Broadcasts about the cursor's current row, with the row's download URI as data, to the
     * package named in its notificationpackage column. Nothing is sent without a cursor, with no
     * rows, or with the cursor off either end.
     */
    private void sendDownloadBroadcast(boolean becauseCancel) {
        if (cursor == null) {
            return;
        }

        if (!adapter.isEmpty()
                && !cursor.isBeforeFirst()
                && !cursor.isAfterLast()) {
            int col = cursor.getColumnIndexOrThrow(
                          "notificationpackage");
            String pckg = cursor.getString(col);
            Intent intent = new Intent(becauseCancel
                                       ? android.content.Intent.ACTION_DELETE
                                       : "android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
            intent.setData(ContentUris.withAppendedId(
                               DownloadContract.CONTENT_URI,
                               cursor.getLong(idColumn)));
            // setPackage limits delivery to receivers inside that one package.
            intent.setPackage(pckg);
            sendBroadcast(intent);
        }
    }

    /**
     * The provider row is matched on column 0, which is _id in onCreate's projection. The same 1
     * or 0 is then stored in controlStates under that id before the adapter refreshes, so later
     * taps and menus read the new value.
     */
    final void setControl(boolean control) {
        int controlValue = control ? 1 : 0;

        ContentValues values = new ContentValues();

        values.put("control", controlValue);

        getContentResolver().update(DownloadsControlContract.CONTENT_URI,
                                    values,
                                    "_id=?",
                                    new String[] { cursor.getInt(0)
                                                   + "" });

        if (control) {
            adapter.controlStates.put(cursor.getInt(idColumn), 1);
            adapter.refresh();

        } else {
            adapter.controlStates.put(cursor.getInt(idColumn), 0);
            adapter.refresh();
        }
    }

    /**
     * The confirm and cancel listeners each get this page and the dialog, so they can act on the
     * page and close the dialog.
     */
    void showDeleteAllDialog() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(R.string.download_delete_file);
        dialog.setMessage(R.string.download_delete_file_all);
        dialog.setNegativeButton(R.string.cancel, new DeleteAllCancelListener(this, dialog));
        dialog.setPositiveButton(R.string.ok, new DeleteAllConfirmListener(this, dialog));
        dialog.show();
    }

    /**
     * A null selection matches every row under the downloads URI.
     */
    void deleteAllDownloads() {
        getContentResolver().delete(DownloadContract.CONTENT_URI, null, null);
    }

    /**
     * The framework menu passed in is left empty; a custom ListDialog is built and shown instead.
     * Success rows offer open, delete and file info, and error rows offer clear. Any other status
     * offers cancel, plus pause or resume for the listed statuses, and registers an observer on
     * that one row.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        StatsReporter.getInstance().record(1061201, 1);

        if (cursor != null && !adapter.isEmpty()) {
            long packedPosition =
                ((ExpandableListView.ExpandableListContextMenuInfo)
                 menuInfo).packedPosition;

            if (adapter.moveCursorToPackedChildPosition(packedPosition)
                    && !cursor.isBeforeFirst() && !cursor.isAfterLast()) {
                contextPackedPosition = packedPosition;

                ListDialog dialog = new ListDialog(this);
                contextMenu = dialog;

                // A null or empty title falls back to the unknown-title string.
                if (cursor.getString(titleColumn) == null || cursor.getString(titleColumn).equals("")) {
                    dialog.setTitle(R.string.download_unknown_title);
                } else {
                    dialog.setTitleText(cursor.getString(titleColumn));
                }

                int status = cursor.getInt(statusColumn);

                if (DownloadContract.isStatusSuccess(status)) {
                    dialog
                    .addItem(R.string.download_menu_open, "");
                    dialog
                    .addItem(R.string.download_delete, "");
                    dialog
                    .addItem(R.string.download_file_info, "");
                } else if (DownloadContract.isStatusError(status)) {
                    dialog
                    .addItem(R.string.download_menu_clear, "");

                } else {
                    Uri downloadUri = ContentUris.withAppendedId(DownloadContract.CONTENT_URI, cursor.getLong(idColumn));

                    // Only one observer is kept: the previous row's is unregistered before the new
                    // one replaces it.
                    if (observer != null) {
                        this.getContentResolver().unregisterContentObserver(
                            observer);
                    }

                    observer = new DownloadStatusObserver(this, downloadUri);
                    contextView = v;

                    // notifyForDescendants is false, so only changes to this exact row URI are
                    // reported.
                    this.getContentResolver().registerContentObserver(
                        downloadUri, false, observer);

                    // The label shows what a tap on the row would do in onChildClick: where a tap
                    // writes 0 the menu offers resume, and where it writes 1 the menu offers
                    // pause. For these statuses a missing entry therefore shows resume.
                    if ((status == 193) || (status == 194)) {
                        if (adapter.controlStates
                                .containsKey(cursor.getInt(idColumn))) {
                            if ((Integer) adapter.controlStates.get(
                                        cursor.getInt(idColumn))
                                    == 1) {
                                dialog
                                .addItem(
                                    R.string.download_resume, "");
                            }

                            else {
                                dialog
                                .addItem(
                                    R.string.download_pause, "");
                            }
                        } else {
                            dialog
                            .addItem(R.string.download_resume, "");
                        }
                    } else if ((status == 192)
                               || (status == 190)) {
                        if (adapter.controlStates
                                .containsKey(cursor.getInt(idColumn))) {
                            if ((Integer) adapter.controlStates.get(
                                        cursor.getInt(idColumn))
                                    == 1) {
                                dialog
                                .addItem(
                                    R.string.download_resume, "");
                            }

                            else {
                                dialog
                                .addItem(
                                    R.string.download_pause, "");
                            }
                        } else {
                            dialog
                            .addItem(R.string.download_pause, "");
                        }
                    }

                    dialog
                    .addItem(R.string.download_menu_cancel, "");
                }
                dialog
                .setListener(new ContextMenuItemListener(this));
                dialog.show();
            }
        }
    }

    /**
     * observer is only set by onCreateContextMenu for a row that is neither success nor error, so
     * adapter updates stop only in that case.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (observer != null) {
            this.getContentResolver().unregisterContentObserver(observer);
            adapter.stopUpdates();
        }
    }

    /**
     * Walks every row and joins the ids of completed rows whose _data file no longer exists into
     * one OR clause, then deletes them in a single call. For example, missing files for ids 5 and
     * 9 give "_id = '5' OR _id = '9'". Rows with a null filename are skipped, and nothing is
     * deleted when no file is missing.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (cursor != null)
        // remove any entry that was downloaded to SDCARD but has since been removed
        {
            int dataIndex = 0;
            String whereClause = null;

            // Rewinds the shared cursor, which earlier handlers may have left on any row; after
            // the loop it sits past the last row.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                int status = cursor.getInt(statusColumn);

                if (DownloadContract.isStatusCompleted(status)) {
                    // dataIndex holds the _data column index.
                    dataIndex = cursor.getColumnIndexOrThrow("_data");

                    String filename = cursor.getString(dataIndex);

                    if ((filename != null) && !new File(filename).exists()) {
                        long id = cursor.getLong(idColumn);

                        // The first missing file starts the clause, and each later one is appended
                        // with OR.
                        if (whereClause == null) {
                            whereClause = "_id = '" + id + "'";
                        }

                        else {
                            whereClause = whereClause + " OR _id = '" + id + "'";
                        }
                    }
                }

                cursor.moveToNext();
            }

            if (whereClause != null) {
                getContentResolver().delete(DownloadContract.CONTENT_URI, whereClause, null);
            }
        }
    }
}
