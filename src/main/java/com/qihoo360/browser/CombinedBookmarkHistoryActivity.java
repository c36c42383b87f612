package com.qihoo360.browser;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.provider.BookmarkContract;

/**
 * Bookmarks, most visited and history as tabs, each page an embedded activity. The bookmarks tab
 * gets this activity's extras ("title", "url", "favicon": the page the browser showed). A page
 * that opens a url sets this activity's result (RESULT_OK, data = the url) and closes it.
 */
public class CombinedBookmarkHistoryActivity extends ActivityGroup {
	private static HistoryListenerSet listenerSet = new HistoryListenerSet();
	private static final String[] TAGS = { "bookmarks", "mostVisited", "history" };
	private HistoryChangeObserver observer;
	private FrameLayout content;
	private View[] tabs;

	static HistoryListenerSet getListenerSet() {
		return listenerSet;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.combined_bookmark_history);
		content = (FrameLayout) findViewById(R.id.tab_content);
		tabs = new View[] { findViewById(R.id.tab_bookmarks), findViewById(R.id.tab_most_visited),
				findViewById(R.id.tab_history) };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setOnClickListener(new ShowTabListener(this, i));
		}
		showTab(0);

		// The provider announces every change of bookmarks or history here.
		observer = new HistoryChangeObserver();
		getContentResolver().registerContentObserver(BookmarkContract.CONTENT_URI, true, observer);
	}

	/** Starts the tab's page, or resumes it when it was shown before, and shows it. */
	final void showTab(int index) {
		Intent intent;
		if (index == 2) {
			intent = new Intent(this, BrowserHistoryPage.class);
		} else if (index == 1) {
			intent = new Intent(this, BrowserBookmarksPage.class).putExtra("mostVisited", true);
		} else {
			intent = new Intent(this, BrowserBookmarksPage.class).putExtras(getIntent());
		}
		View page = getLocalActivityManager().startActivity(TAGS[index], intent).getDecorView();
		content.removeAllViews();
		content.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(observer);
		listenerSet.clear();
		super.onDestroy();
	}
}
