/*
 * Lists the search engines from SearchEngineManager for a UrlBar and handles picks from that list.
 * Each row shows the icon at the same index in UrlBar.searchEngineIcons plus the engine's name, so
 * the icon arrays must be at least as long as the engine list. Picking an engine hides the engine
 * list and sets the engine's keyword on the activity. It also updates the bar's engine icon and
 * gives the shared list view back to the history adapter.
 */
package com.qihoo360.browser.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.search.SearchEngine;
import com.qihoo360.browser.search.SearchEngineManager;

import java.util.List;

public final class SearchEngineAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private List searchEngines;

	private UrlBar urlBar;

	public SearchEngineAdapter(UrlBar urlBar) {
		this.urlBar = urlBar;
		// The list is fetched once, when the adapter is constructed.
		this.searchEngines = SearchEngineManager.getSearchEngines(urlBar
				.getContext());
	}

	@Override
	public final int getCount() {
		return (searchEngines != null) ? searchEngines.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return (searchEngines != null) ? searchEngines.get(position) : null;
	}

	@Override
	public final long getItemId(int id) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View view = ((LayoutInflater) urlBar.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.url_searchengine_entry, null, false);

		SearchEngine engine = (SearchEngine) searchEngines.get(position);
		ImageView img = (ImageView) view.findViewById(R.id.img1);
		// Icons are matched by position, not by engine, so row 0 always gets icon 0 whatever
		// engine comes first.
		img.setImageResource(UrlBar.searchEngineIcons[position]);
		TextView txt = (TextView) view.findViewById(R.id.txt3);
		txt.setText(engine.getName());

		return view;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		urlBar.activity.setSearchEnginesVisible(false);
		SearchEngine engine = (SearchEngine) searchEngines.get(position);
		this.urlBar.activity.setSearchEngine(engine.getKeyword());
		this.urlBar.searchEngineIcon
				.setImageResource(UrlBar.searchEngineEnterIcons[position]);
		// The same R.id.list view shows both history and engines. Restoring both the adapter and
		// the click listener puts it back into history mode.
		ListView listView = (ListView) urlBar.activity.findViewById(R.id.list);
		listView.setAdapter(urlBar.historyAdapter);
		listView.setOnItemClickListener(urlBar.historyAdapter);
	}
}
