package com.qihoo360.browser;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.bookmark.Bookmark;

/**
 * The visited pages grouped by day, the newest day open. A tapped page's url goes back as the
 * result's data, as on the bookmarks page.
 */
public class BrowserHistoryPage extends ExpandableListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_history_page);
		setListAdapter(new HistoryListAdapter(this));
		ExpandableListView list = getExpandableListView();
		list.post(new ExpandHistoryGroup(this, list));
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		Bookmark b = (Bookmark) getExpandableListAdapter().getChild(groupPosition, childPosition);
		Intent intent = new Intent().setData(Uri.parse(b.getUrl()));
		// Embedded in the combined page, the result and the closing belong to the parent.
		Activity host = getParent();
		if (host == null) {
			setResult(RESULT_OK, intent);
			finish();
		} else {
			host.setResult(RESULT_OK, intent);
			host.finish();
		}
		return true;
	}
}
