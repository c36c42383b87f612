/*
 * Plain holder for a URL, a title and an icon bitmap, with no behavior.
 */
package com.qihoo360.browser;

import android.graphics.Bitmap;

final class ThumbnailHolder {
	String url;
	String title;
	Bitmap icon;
}
