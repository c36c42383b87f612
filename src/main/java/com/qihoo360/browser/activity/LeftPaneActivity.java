/*
 * Drives a left-hand pane that shows either a root menu of category buttons or one opened
 * category, whose ListView is filled by a lazily created adapter. Clicks toggle between the two
 * states through showRootPanes and showPane. The fields selectedButton and listOpen record which
 * category was last opened and whether its list is still showing. handleMessage resets the pane to
 * the root or refreshes the online list for bus codes 2000, 2001, 2003 and 3001. A ContentObserver
 * on the bookmark provider drives a LeftPaneHandler that re-attaches the open list, and onCreate
 * must run first because the click and message paths use the views it looks up.
 */
package com.qihoo360.browser.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.bookmark.AccountManager;
import com.qihoo360.browser.bookmark.BookmarkAdapter;
import com.qihoo360.browser.bookmark.ChangeObserver;
import com.qihoo360.browser.bookmark.HistoryAdapter;
import com.qihoo360.browser.bookmark.PageHistoryAdapter;
import com.qihoo360.browser.bookmark.OnlineBookmarkAdapter;
import com.qihoo360.browser.message.MessageBus;
import com.qihoo360.browser.provider.BookmarkContract;
import com.qihoo360.browser.stats.StatsReporter;
import com.qihoo360.browser.util.ToastHelper;

public class LeftPaneActivity extends Activity implements Handler.Callback, View.OnClickListener {
	/**
	 * One list shared by every category; each adapter attaches itself here, together with footer,
	 * when its pane opens.
	 */
	ListView listView;
	LinearLayout historyButton;
	LinearLayout bookmarkButton;
	LinearLayout mostVisitedButton;
	LinearLayout onlineBookmarkButton;
	/**
	 * Category last opened by showPane; showRootPanes does not clear it, so listOpen is what tells
	 * whether that list is still showing. LeftPaneHandler reads it directly.
	 */
	LinearLayout selectedButton;
	/**
	 * Strip handed to adapters, which replace its contents with their own header; hidden while the
	 * root menu shows.
	 */
	LinearLayout footer;
	private PageHistoryAdapter pageHistoryAdapter;
	private HistoryAdapter historyAdapter;
	private BookmarkAdapter bookmarkAdapter;
	private OnlineBookmarkAdapter onlineBookmarkAdapter;
	/**
	 * Button of the current click, compared with selectedButton to detect a second tap on the
	 * category that is already open.
	 */
	private LinearLayout clickedButton;
	private Handler handler;
	private ChangeObserver observer;
	/**
	 * Starts true, but the showRootPanes call in onCreate clears it before any click arrives.
	 */
	private boolean listOpen = true;

	/**
	 * Returns to the root menu. It hides the list and footer, shows the fixed buttons, and resets
	 * each arrow icon to the "more" image, which showPane swaps for the "upper" one.
	 */
	private void showRootPanes() {
		listView.setVisibility(View.INVISIBLE);
		bookmarkButton.setVisibility(View.VISIBLE);
		historyButton.setVisibility(View.VISIBLE);
		mostVisitedButton.setVisibility(View.VISIBLE);
		footer.setVisibility(View.INVISIBLE);
		if(true == AccountManager.getInstance().isLoggedIn()){
			// The online button appears only for a logged-in account, and its label is reset here
			// because setOnlineFavoriteTitle may have changed it.
			onlineBookmarkButton.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.online_favorite_txt)).setText(R.string.online_favorite);
			((ImageView) findViewById(R.id.ic_online_bookmark)).setImageResource(R.drawable.left_pane_ic_more);
		}
		else{
			onlineBookmarkButton.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.favorite_txt)).setText(R.string.favorite);
		((ImageView) findViewById(R.id.ic_bookmark)).setImageResource(R.drawable.left_pane_ic_more);
		((ImageView) findViewById(R.id.ic_history)).setImageResource(R.drawable.left_pane_ic_more);
		((ImageView) findViewById(R.id.ic_most_visited)).setImageResource(R.drawable.left_pane_ic_more);
		if (listView != null) {
			// Both bookmark adapters go back to folder 0, so the next opening starts at the top
			// level; the getters create the adapters if they do not exist yet.
			getBookmarkAdapter().resetFolder(0);
			getOnlineBookmarkAdapter().resetFolder(0);
		}
		listOpen = false;
	}

	/**
	 * Opens one category. It hides every category button, re-shows only the chosen one as a
	 * header, and turns its child at index 1 into the "upper" arrow. Callers attach the adapter
	 * only after this returns.
	 */
	private void showPane(LinearLayout view) {
		listOpen = true;
		historyButton.setVisibility(View.GONE);
		bookmarkButton.setVisibility(View.GONE);
		mostVisitedButton.setVisibility(View.GONE);
		onlineBookmarkButton.setVisibility(View.GONE);

		view.setVisibility(View.VISIBLE);
		((ImageView) view.getChildAt(1)).setImageResource(R.drawable.left_pane_ic_upper);

		footer.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);

		selectedButton = view;
	}

	/**
	 * Each adapter is created on first use and the same instance is reused for every later opening
	 * of its pane.
	 */
	final PageHistoryAdapter getPageHistoryAdapter() {
		if (pageHistoryAdapter == null) {
			pageHistoryAdapter = new PageHistoryAdapter(this);
		}
		return pageHistoryAdapter;
	}

	final HistoryAdapter getHistoryAdapter() {
		if (historyAdapter == null) {
			historyAdapter = new HistoryAdapter(this);
		}
		return historyAdapter;
	}

	final BookmarkAdapter getBookmarkAdapter() {
		if (bookmarkAdapter == null) {
			bookmarkAdapter = new BookmarkAdapter(this);
		}
		return bookmarkAdapter;
	}

	private OnlineBookmarkAdapter getOnlineBookmarkAdapter(){
		if (onlineBookmarkAdapter == null) {
			onlineBookmarkAdapter = new OnlineBookmarkAdapter(this);
		}
		return onlineBookmarkAdapter;
	}

	/**
	 * A null title leaves the current label in place; showRootPanes restores the default label for
	 * logged-in users.
	 */
	public final void setOnlineFavoriteTitle(String title){
		if(null != title){
			((TextView) findViewById(R.id.online_favorite_txt)).setText(title);
		}
	}

	/* (non-Javadoc)
	 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Returns true only for the codes handled here, which tells the Handler.Callback caller
		// that the message was consumed; 2000 and 2001 both return to the root menu.
		boolean changed = false;

		if (msg.what == 2000) {
			showRootPanes();
			changed = true;
		} else if (3001 == msg.what) {
			// The list is reloaded only when the online pane is the selected one, but the toast
			// shows either way.
			if (selectedButton == onlineBookmarkButton) {
				getOnlineBookmarkAdapter().attachToList(listView, footer);
			}
			ToastHelper.showToast(R.string.sync_db_success, this);
			changed = true;
		}else if (msg.what == 2001) {
			showRootPanes();
			changed = true;
		}else if(msg.what == 2003){
			// Refreshes the online adapter's data whichever pane is showing.
			getOnlineBookmarkAdapter().refreshData();
			changed = true;
		}

		return changed;
	}

	@Override
	public void onClick(final View view) {
		// Detaches the current adapter before another is attached or the root is shown; on the
		// first click nothing has been selected yet.
		if (selectedButton != null) {
			listView.setAdapter(null);
		}

		switch (view.getId()) {
			case R.id.button_bookmark:
				clickedButton = bookmarkButton;
				// A repeat tap on the open bookmark pane goes back to the root only at the top
				// folder. Inside a subfolder the repeat tap calls refreshFolder, and any other tap
				// opens the pane.
				if (!getBookmarkAdapter().isInFolder() && clickedButton == selectedButton && listOpen) {
					showRootPanes();
				} else {
					// bookmarkAdapter is non-null here because getBookmarkAdapter always runs
					// first in the condition above.
					if (bookmarkAdapter.isInFolder()) {
						bookmarkAdapter.refreshFolder();
					} else {
						showPane(bookmarkButton);
						getBookmarkAdapter().attachToList(listView, footer);
					}
				}

				StatsReporter.getInstance().report(1080201, 1);
				break;
			case R.id.button_history:
				StatsReporter.getInstance().report(1080301, 1);
				clickedButton = historyButton;
				// A repeat tap while open closes to the root; otherwise the history pane opens and
				// the PageHistoryAdapter fills the list.
				if (clickedButton == selectedButton && listOpen) {
					showRootPanes();
				} else {
					showPane(historyButton);
					getPageHistoryAdapter().setupList(listView, footer);
				}
				break;
			case R.id.button_most_visited:
				StatsReporter.getInstance().report(1080401, 1);
				clickedButton = mostVisitedButton;
				if (clickedButton == selectedButton && listOpen) {
					showRootPanes();
				} else {
					showPane(mostVisitedButton);
					getHistoryAdapter().attachHistoryView(listView, footer);
				}
				break;
			case R.id.button_online_bookmark:
				StatsReporter.getInstance().report(1080101, 1);
				clickedButton = onlineBookmarkButton;
				// Same rule as the bookmark case with the test inverted: take this branch when
				// inside a folder or when the tap is not a repeat on the open pane.
				if (getOnlineBookmarkAdapter().isInFolder() ||
						!(clickedButton == selectedButton && listOpen)) {
					// The getter call in the condition above has already created
					// onlineBookmarkAdapter.
					if (onlineBookmarkAdapter.isInFolder()) {
						onlineBookmarkAdapter.refreshFolder();
					} else {
						showPane(onlineBookmarkButton);
						getOnlineBookmarkAdapter().attachToList(listView, footer);
					}
				} else {
					showRootPanes();
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_container);

		// Views are looked up before the listeners, showRootPanes and the observer path use them.
		footer = (LinearLayout) findViewById(R.id.footer);
		historyButton = (LinearLayout) findViewById(R.id.button_history);
		bookmarkButton = (LinearLayout) findViewById(R.id.button_bookmark);
		mostVisitedButton = (LinearLayout) findViewById(R.id.button_most_visited);
		onlineBookmarkButton = (LinearLayout) findViewById(R.id.button_online_bookmark);
		listView = (ListView) findViewById(R.id.list);
		
		historyButton.setOnClickListener(this);
		bookmarkButton.setOnClickListener(this);
		mostVisitedButton.setOnClickListener(this);
		onlineBookmarkButton.setOnClickListener(this);
		
		// handleMessage acts on 2000, 2001, 2003 and 3001 of these codes.
		MessageBus.getInstance().register(this, 
				2000,
				2001,
				2002,
				2003,
				3001);
		
		// Starting in the root menu also clears listOpen and creates both bookmark adapters
		// through resetFolder.
		showRootPanes();

		handler = new LeftPaneHandler(this);
		observer = new ChangeObserver(handler);
		// The true flag includes descendant URIs, so changes anywhere under
		// BookmarkContract.CONTENT_URI reach the ChangeObserver that wraps LeftPaneHandler.
		getContentResolver().registerContentObserver(BookmarkContract.CONTENT_URI, true, observer);
	}

	@Override
	protected void onDestroy() {
		// Undoes both registrations made in onCreate.
		super.onDestroy();
		MessageBus.getInstance().unregister(this);
		getContentResolver().unregisterContentObserver(observer);
	}
}
