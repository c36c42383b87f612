/*
 * Turns stored favicon bytes into Bitmaps from three sources: a provider cursor already on a row,
 * a file cache in the app's private qihoo_browser directory, or a fresh provider query by url.
 * Each path returns null when nothing is found or nothing decodes.
 */
package com.qihoo360.browser.bookmark;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qihoo360.browser.provider.BookmarkContract;
import com.qihoo360.browser.util.Encoder;

import java.io.File;
import java.io.FileInputStream;

public final class FaviconUtil {
    
	public static final Bitmap loadIconFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        } else {
            // Column 6 is the favicon blob in the provider layout that Bookmark also reads.
            byte[] iconData = cursor.getBlob(6);
            if (iconData != null) {
                return BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
            }
            return null;
        }
    }

    public static Bitmap loadCachedIcon(String url, Context context) {
        try {
            // The file name is the encoded url bytes plus .jpeg. Any failure, including a missing
            // file, ends in null.
            String filename = Encoder.encode(url.getBytes()) + ".jpeg";
            File cacheDir = context.getDir("qihoo_browser", Context.MODE_PRIVATE);
            File iconFile = new File(cacheDir, filename);
            if (iconFile.exists()) {
                FileInputStream in = new FileInputStream(iconFile);
                Bitmap iconBmp = BitmapFactory.decodeStream(in);
                in.close();
                return iconBmp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static final Bitmap queryFavicon(String url, Context context) {
        if (url == null) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(BookmarkContract.CONTENT_URI,
                new String[] { "favicon" },
                "url = ?", new String[]{url}, null);
        Bitmap icon = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                byte[] blob = cursor.getBlob(0);
                if (blob != null) {
                    icon = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                }
            }
            cursor.close();
        }
        return icon;
    }
}
