/*
 * Wraps one bookmark or folder row as a plain value object for the list views. fromCursor and
 * fromCursorWithId read the provider layout, where column 0 is the id, 1 the url, 4 the position,
 * 5 the title, 10 the type and 11 the parent. fromFolderCursor and listFromCursor read the local
 * table layout of BookmarkDao: id, parent_id, is_folder, title, url. Setters let callers fill in
 * the icon, thumbnail, title and url afterwards.
 */
package com.qihoo360.browser.bookmark;

import android.database.Cursor;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 作为BookmarkAdapter的Item显示在左侧書签面板里。用来包装
 * cursor中的数据(title,url,type and icon),在bindView时起作
 * 用，用于view和data的分离.
 */
public final class Bookmark {
	/**
	 * Stays 0 when the object is built by fromCursor, which does not read column 0.
	 */
	private int mID;
    private String title;
    private String url;
    private int pos;
    private Bitmap icon;
    private Bitmap thumbnail;
	/**
	 * 1 marks a folder; for table rows it comes from the is_folder column.
	 */
	private int type;
	private int parentId;
	
    public static Bookmark fromCursor(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        // Always reads the first row, whatever position the cursor was in.
        cursor.moveToFirst();
        Bookmark b = new Bookmark();
		b.type = cursor.getInt(10);
		b.title = cursor.getString(5);
		b.url = cursor.getString(1);
		b.pos = cursor.getInt(4);
		b.parentId = cursor.getInt(11);
		b.icon = FaviconUtil.loadIconFromCursor(cursor);
		b.thumbnail = null;
		return b;
    }
    
    /**
     * Reads the row the cursor is already on without moving it, so bindView can call it for each
     * row the adapter has positioned.
     */
    public static Bookmark fromCursorWithId(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        Bookmark b = new Bookmark();
        b.mID = cursor.getInt(0);
		b.type = cursor.getInt(10);
		b.title = cursor.getString(5);
		b.url = cursor.getString(1);
		b.pos = cursor.getInt(4);
		b.parentId = cursor.getInt(11);
		b.icon = FaviconUtil.loadIconFromCursor(cursor);
		b.thumbnail = null;
		return b;
    }
    
    public static Bookmark fromFolderCursor(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        cursor.moveToFirst();
        Bookmark record = new Bookmark();
        record.mID = cursor.getInt(0);
        record.type = cursor.getInt(2);
        record.title = cursor.getString(3);
        record.url = cursor.getString(4);
        record.parentId = cursor.getInt(1);
        return record;
    }
    
    /**
     * Walks forward from the current position with moveToNext, so a fresh cursor yields every row.
     * An empty cursor returns null rather than an empty list.
     */
    public static ArrayList listFromCursor(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        ArrayList list = new ArrayList();
        while (cursor.moveToNext()) {
            Bookmark record = new Bookmark();
            String url = cursor.getString(4);
            record.mID = cursor.getInt(0);
            record.type = cursor.getInt(2);
            record.title = cursor.getString(3);
            record.url = url;
            record.parentId = cursor.getInt(1);
            list.add(record);
        }
        return list;
    }
    
    public final int getType() {
        return type;
    }
    
    public final void setIcon(Bitmap icon) {
        this.icon = icon;
    }
    
    public final void setTitle(String title) {
    	this.title = title;
    }
	
	public final Bitmap getIcon() {
		return icon;
	}

	public final void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	public final void setUrl(String url) {
		this.url = url;
	}

	public final Bitmap getThumbnail() {
		return thumbnail;
	}

	public final int getPos() {
		return pos;
	}
	
	public final int getId() {
	    return mID;
	}

	public final String getTitle() {
		return title;
	}

	public final String getUrl() {
		return url;
	}

	public final int getParentId() {
	    return parentId;
	}
}
