/*
 * Shows up to seven recent history entries as icon-and-title items. reload hands this view to
 * AsyncJobHandler as the job. run queries the history provider newest first and returns a list of
 * Bookmark objects, and onResult rebuilds the row from that list. Clicking an item opens its URL
 * in the hosting BrowserActivity and hides the navigation.
 */
package com.qihoo360.browser.view;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.BrowserActivity;
import com.qihoo360.browser.async.AsyncJob;
import com.qihoo360.browser.async.AsyncJobHandler;
import com.qihoo360.browser.bookmark.Bookmark;
import com.qihoo360.browser.provider.HistoryContract;

import java.util.ArrayList;

public class NineGridView extends FrameLayout implements View.OnClickListener,
		AsyncJob {
	private Context context;
	private LinearLayout gridContainer;
	/**
	 * The column order fixes the indexes used in run: 1 is title, 2 is url and 3 is favicon.
	 */
	private static final String[] projection = { "_id", "title", "url",
			"favicon" };
	private AsyncJobHandler jobHandler;

	public NineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.ninegrid, this);
		gridContainer = (LinearLayout) this
				.findViewById(R.id.lyout_current_colse);
		jobHandler = AsyncJobHandler.getInstance();
	}

	@Override
	public final Object run() {
		ArrayList<Bookmark> histories = new ArrayList<Bookmark>();
		ContentResolver resolver = context.getContentResolver();
		String sortOrder = "created DESC";
		int count = 0;
		Bookmark history = null;
		Cursor cursor = resolver.query(HistoryContract.CONTENT_URI, projection, null,
				null, sortOrder);
		// At most seven rows are read. An empty history yields an empty list, and onResult then
		// just clears the row.
		count = Math.min(cursor.getCount(), 7);
		for (int i = 0; i < count; i++) {
			// The cursor starts before the first row, so the first moveToNext lands on row 0.
			cursor.moveToNext();
			history = new Bookmark();
			history.setTitle(cursor.getString(1));
			history.setUrl(cursor.getString(2));
			byte[] favicon = cursor.getBlob(3);
			// Rows without a stored favicon keep a null icon, which onResult replaces with the
			// default drawable.
			if (favicon != null) {
				history.setIcon(BitmapFactory.decodeByteArray(favicon, 0,
						favicon.length));
			}
			histories.add(history);
		}

		if (cursor != null)
			cursor.close();

		return histories;
	}

	@Override
	public final void onResult(Object result) {
		// The result must be the ArrayList that run returned.
		ArrayList<Bookmark> datas = (ArrayList<Bookmark>) result;
		gridContainer.removeAllViews();

		int length = datas.size();
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A single params object with a fixed 30 px right margin is shared by every item added.
		linearParams.rightMargin = 30;

		View v = null;
		ImageView imgIcon = null;
		TextView txtLable = null;
		for (int i = 0; i < length; i++) {

			v = LayoutInflater.from(context).inflate(
					R.layout.ls_item_currentpage, null);

			imgIcon = (ImageView) v.<View> findViewById(R.id.item_close_img);
			txtLable = (TextView) v.<View> findViewById(R.id.item_close_txt);

			Bookmark bookmark = datas.get(i);
			Bitmap icon = bookmark.getIcon();
			if (icon != null) {
				imgIcon.setImageBitmap(icon);
			} else {
				imgIcon.setImageResource(R.drawable.favicon_default);
			}
			txtLable.setText(bookmark.getTitle());
			// The tag carries the bookmark to onClick, which ignores views without one.
			v.setTag(bookmark);
			v.setOnClickListener(this);
			gridContainer.addView(v, linearParams);

			this.requestLayout();
			this.invalidate();
		}
	}

	public final void reload() {
		jobHandler.execute(this, null);
	}

	@Override
	public void onClick(View v) {
		// The context must be a BrowserActivity: the item's URL is loaded there, and the
		// navigation is then hidden.
		Bookmark bookmark = (Bookmark) v.getTag();
		if (bookmark != null) {
			((BrowserActivity) context).loadUrl(bookmark.getUrl());
			((BrowserActivity) context).showNavigation(false);
		}
	}
}
