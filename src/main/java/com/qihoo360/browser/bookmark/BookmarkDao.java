/*
 * Reads and writes the local tb_fav table through the shared BookmarkDbHelper database. Rows come
 * back in the column order of columns, so Bookmark.fromFolderCursor can read them. createDatabase
 * lays out the schema, and the query, delete and rename methods assume that schema exists. A
 * successful write posts message 2003 on the bus and shows a toast.
 */
package com.qihoo360.browser.bookmark;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.message.MessageBus;
import com.qihoo360.browser.provider.FavoriteSync;
import com.qihoo360.browser.util.ToastHelper;

public final class BookmarkDao {

    /**
     * Index order matters: Bookmark reads the id at 0, the parent at 1, the folder flag at 2, the
     * title at 3 and the url at 4.
     */
    private static String[] columns = new String[] { "id", "parent_id", "is_folder", "title", "url", "create_time" };

    /**
     * The context must be an Activity, which then manages the cursor's life cycle. Folders sort
     * first, then the most recently modified rows.
     */
    public static Cursor queryFolderChildren(Context activity, int folderId) {
        SQLiteDatabase db = BookmarkDbHelper.getInstance().getDatabase();
        Cursor cursor = db.query("tb_fav", columns, "parent_id=" + folderId, null, null, null,
                "is_folder desc,last_modify_time desc");
        ((Activity) activity).startManagingCursor(cursor);
        return cursor;
    }

    /**
     * Returns null when there is no database, and fromFolderCursor returns null when no row
     * matches. The cursor is closed before the method returns.
     */
    public static Bookmark findById(int id) {
        SQLiteDatabase db = BookmarkDbHelper.getInstance().getDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.query("tb_fav", columns, "id=" + id, null, null, null, null);
        }
        if (cursor == null) {
            return null;
        } else {
            Bookmark b = Bookmark.fromFolderCursor(cursor);
            cursor.close();
            return b;
        }
    }

    /**
     * 显示书签修改对话框.
     * 
     * @param folderId
     *            书签夹id
     */
    public static void showEditDialog(int id, int folderId, Context context) {
        Bookmark b = BookmarkDao.findById(id);
        if (b != null) {
            String title = b.getTitle();
            String url = b.getUrl();
            Bookmark folder = BookmarkDao.findById(folderId);
            // A folder id that has no row is shown under the online favorite name.
            String folderName = folder != null ? folder.getTitle() : context.getString(R.string.online_favorite);
            com.qihoo360.browser.view.contextmenu.BookmarkDialog.getInstance().show(id,title, url, folderName, 2,
                    folderId, context);
        }
    }

    /**
     * 创建数据库并初始化对应表.
     */
    public static void createDatabase(Context context, String dbName) {
        // 构造数据库文件路径
        String path = BookmarkDbHelper.getDatabasePath(context, dbName);
        // 创建数据库
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        // 创建配置表
        db.execSQL("CREATE TABLE [tb_misc] ("
                + "[key] varchar(64) PRIMARY KEY, [value] varchar(128) default 0,"
                + "[reserved] int DEFAULT 0)");
        // 写入配置项
        db.execSQL("insert into tb_misc('key', 'value') values('db_version', '1');");
        // 创建收藏表
        db.execSQL("CREATE TABLE [tb_fav] ([id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "[parent_id] int default 0,[is_folder] tinyint check(is_folder in (0,1)),"
                + "[title] varchar(256),[url] varchar(1024),[pos] int default 0,"
                + "[create_time] bigint,[last_modify_time] bigint default 0,[is_best] tinyint default 0,"
                + "[reserved] int default 0" + ")");
        db.close();
    }

    /**
     * The url is escaped with appendEscapedSQLString before it joins the where clause. A local
     * match shares the stored title from column 3; otherwise sharing goes to FavoriteSync with the
     * url alone.
     */
    public static final void shareByUrl(String url, Context ctx) {
        SQLiteDatabase db = BookmarkDbHelper.getInstance().getDatabase();
        StringBuilder sb = new StringBuilder("url = ");
        DatabaseUtils.appendEscapedSQLString(sb, url);
        Cursor cursor = db.query("tb_fav", columns, sb.toString(), null, null, null, null);
        if (cursor.moveToFirst()) {
            BookmarkHelper.shareLink(ctx, cursor.getString(3), url);
        } else {
            FavoriteSync.shareUrl(ctx, url);
        }
        cursor.close();
    }
    
    public static boolean deleteById(int id, Context aContext) {
        boolean success = false;
        SQLiteDatabase db = BookmarkDbHelper.getInstance().getDatabase();
        // The broadcast, the helper refresh and the toast happen only when the delete removed a
        // row.
        if (db.delete("tb_fav", "id=" + id, null) > 0) {
            MessageBus.getInstance().send(2003);
            BookmarkDbHelper.getInstance().refresh();
            ToastHelper.showToast(R.string.delete_success, aContext);
            success = true;
        } 
        return success;
    }
    
    public static boolean renameById(String title, int folderId, Context aContext) {
        boolean success = false;
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        // Updating last_modify_time moves the renamed row to the top of its group in
        // queryFolderChildren, which sorts by that column descending.
        cv.put("last_modify_time", System.currentTimeMillis());
        SQLiteDatabase db = BookmarkDbHelper.getInstance().getDatabase();
        if(db.update("tb_fav", cv, "id=" + folderId, null) > 0){
            MessageBus.getInstance().send(2003);
            ToastHelper.showToast(R.string.operation_success, aContext);
            success = true;
        }        
        return success;
    }
}
