package com.qihoo360.browser.search;

import android.content.Context;
import android.content.res.Resources;

import com.qihoo.androidpadbrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The engines offered in the url bar, in the order of its icon arrays: google, youdao, qihoo,
 * baidu.
 */
public final class SearchEngineManager {
	private static List engines;

	public static synchronized List getSearchEngines(Context context) {
		if (engines == null) {
			Resources res = context.getResources();
			String[] names = res.getStringArray(R.array.search_engine_names);
			String[] keywords = res.getStringArray(R.array.search_engine_keywords);
			String[] urls = res.getStringArray(R.array.search_engine_urls);
			engines = new ArrayList();
			for (int i = 0; i < names.length; i++) {
				engines.add(new SearchEngine(names[i], keywords[i], urls[i]));
			}
		}
		return engines;
	}
}
