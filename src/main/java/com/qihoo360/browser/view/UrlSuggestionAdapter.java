/*
 * Fills the URL bar's suggestion list from a cursor. runQueryOnBackgroundThread queries the
 * bookmark provider, bindView fills each row from the suggestion columns, and onItemClick opens
 * the chosen row through the UrlBar. bindView tags a row with an Intent only when the row has both
 * an action and data; the click handler prefers that Intent's data and otherwise falls back to the
 * row's visible text. The text typed in bar.urlEdit is the keyword highlighted in each row. VIEW
 * rows take their icon from the bar's shared icon cache, or from a favicon lookup that then fills
 * the cache.
 */
package com.qihoo360.browser.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.bookmark.FaviconUtil;
import com.qihoo360.browser.provider.BookmarkContract;

import java.util.Iterator;

public final class UrlSuggestionAdapter extends CursorAdapter implements AdapterView.OnItemClickListener
{

    private UrlBar bar;

    public UrlSuggestionAdapter(UrlBar urlbar, Context context, Cursor cursor)
    {
        // Starts with no cursor, so the list stays empty until a query result is swapped in.
        super(context, null);
        bar = urlbar;
    }

    /**
     * Colors only the first case-sensitive match, e.g. text "example.com" with keyword "amp" gives
     * idx 2 and end 5, so characters 2 to 4 turn blue.
     */
    private static void highlightMatch(TextView textView, String text, String keyword)
    {
    	int idx = text.indexOf(keyword);
        int end = keyword.length() + idx;
        if(-1 != idx)
        {
            SpannableString span = new SpannableString(text);
            span.setSpan(
            		new ForegroundColorSpan(
            				Color.BLUE), 
            				idx, end,
            				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            		);
            textView.setText(span);        
        } else
        {
            textView.setText(text);
        }
    }

    public final void bindView(View view, Context context, Cursor cursor)
    {
        int idx = cursor.getColumnIndex("suggest_text_1");
        String text1 = null;
        if(-1 != idx)
        {
            text1 = cursor.getString(idx);
        }
        // A row without suggest_text_1 returns before any of its views are set.
        if (text1 == null) {
            return;
        }
        idx = cursor.getColumnIndex("suggest_text_2");
        String text2 = -1 != idx ? cursor.getString(idx) : null;
        if (!TextUtils.isEmpty(text2)) {
            ((TextView)view.findViewById(R.id.txt1)).setText(text2.toLowerCase());
        }
        String suggestion = null;
        idx = cursor.getColumnIndex("suggest_text_2");
        if(-1 != idx)
        {
            suggestion = cursor.getString(idx);
        }
        String url = null;
        idx = cursor.getColumnIndex("suggest_text_2_url");
        if(-1 != idx)
        {
            url = cursor.getString(idx);
        }
        View url_content_layout = view.findViewById(R.id.txt12);
        TextView url_title = (TextView)view.findViewById(R.id.txt1);
        TextView url_text_1 = (TextView)view.findViewById(R.id.txt2);
        TextView url_text_2 = (TextView)view.findViewById(R.id.txt3);
        String keyword = bar.urlEdit.getText().toString();
        // With neither a second line nor a URL, a single-line layout shows text1 in txt3;
        // otherwise txt1 shows text1 as a title and txt2 shows the detail line.
        if(TextUtils.isEmpty(suggestion) && TextUtils.isEmpty(url))
        {
            url_content_layout.setVisibility(View.GONE);
            url_text_2.setVisibility(View.VISIBLE);
            highlightMatch(url_text_2, text1, keyword);
        } else
        {
            url_content_layout.setVisibility(View.VISIBLE);
            url_text_2.setVisibility(View.GONE);
            url_title.setText(text1);
            if(!TextUtils.isEmpty(url))
            {
                highlightMatch(url_text_1, url, keyword);
            }
            // When both are present, the suggestion is set last and replaces the URL in txt2.
            if(!TextUtils.isEmpty(suggestion))
            {
                highlightMatch(url_text_1, suggestion, keyword);
            }
        }
        String action = null;
        idx = cursor.getColumnIndex("suggest_intent_action");
        if(-1 != idx)
        {
            action = cursor.getString(idx);
        }
        Bitmap iconbitmap;
        ImageView imageView = (ImageView)view.findViewById(R.id.img1);
        // Rows whose action is not VIEW get a fixed icon: the history icon for "popular" and the
        // suggest icon for anything else, both without padding.
        if(!"android.intent.action.VIEW".equalsIgnoreCase(action))
        {
        	if("popular".equalsIgnoreCase(action))
        	{
                imageView.setPadding(0, 0, 0, 0);
                imageView.setImageResource(R.drawable.ic_search_category_history);
        	}
        	else
        	{
                imageView.setPadding(0, 0, 0, 0);
                imageView.setImageResource(R.drawable.ic_search_category_suggest);
        	}
        }
        else if(-1 != cursor.getColumnIndex("suggest_intent_query")
                && cursor.getString(cursor.getColumnIndex("suggest_intent_query")) != null)
        {
            String queryUrl = cursor.getString(cursor.getColumnIndex("suggest_intent_query"));
            if(null != (iconbitmap = (Bitmap) bar.iconCache.cache.get(queryUrl)))
            {
                // 有缓存
                imageView.setPadding(6, 6, 6, 6);
                imageView.setImageBitmap(iconbitmap);
            } else
            if((iconbitmap = FaviconUtil.queryFavicon(queryUrl, bar.activity)) != null)
            {
                // 书签存在预览图标
                imageView.setPadding(6, 6, 6, 6);
                IconCache helper = bar.iconCache;
                // the icon cache holds at most 30 entries; drop one before adding a new key
                if(30 == helper.count && !helper.cache.containsKey(queryUrl))
                {
                    Iterator iterator = helper.cache.keySet().iterator();
                    if(iterator.hasNext())
                    {
                        String evicted = (String)iterator.next();
                        helper.cache.remove(evicted);
                        helper.count--;
                    }
                }
                // count grows only for a new key, so replacing an existing key keeps it the same;
                // e.g. at 30 with a known key, nothing is evicted and count stays 30.
                if(!helper.cache.containsKey(queryUrl))
                {
                    helper.count++;
                }
                helper.cache.put(queryUrl, iconbitmap);
                imageView.setImageBitmap(iconbitmap);
            } else
            {
            	imageView.setPadding(0, 0, 0, 0);
            	// With no cached or favicon bitmap, the history icon is shown.
            	imageView.setImageResource(R.drawable.ic_search_category_history);
            }
        }
        String data1 = null;
        idx = cursor.getColumnIndex("suggest_intent_data");
        if(-1 != idx)
        {
            data1 = cursor.getString(idx);
        }
        String data2 = null;
        idx = cursor.getColumnIndex("suggest_intent_extra_data");
        if(-1 != idx)
        {
            data2 = cursor.getString(idx);
        }
        // Cleared first so a recycled view does not keep an earlier row's Intent, which
        // onItemClick would otherwise open.
        view.setTag(null);
        // The Intent is built only when both action and data are non-empty. It names
        // BrowserActivity explicitly and carries data2 as an extra when present.
        if(!TextUtils.isEmpty(action) && !TextUtils.isEmpty(data1))
        {
            Intent intent = new Intent(action);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setComponent(new ComponentName(context, "com.qihoo360.browser.BrowserActivity"));
            intent.setData(Uri.parse(data1));
            if(data2 != null)
            {
                intent.putExtra("intent_extra_data_key", data2);
            }
            view.setTag(intent);
            return;
        }
    }

    public final View newView(Context context, Cursor cursor, ViewGroup viewgroup)
    {
        LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService("layout_inflater");
        int resource = R.layout.url_suggestion_entry;
        // Inflated without a parent; the list view attaches the row itself.
        return layoutinflater.inflate(resource, null, false);
    }

    public final void onContentChanged()
    {
        // Only notifies observers; the cursor is not requeried.
        notifyDataSetChanged();
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Leaves URL input mode before the chosen URL is opened.
        bar.activity.setUrlInputMode(false);
        String url;
        Intent intent = (Intent)view.getTag();
        if(intent != null)
        {
        	url = intent.getData().toString();
        }
        else
        {
        	TextView url_title = (TextView)view.findViewById(R.id.txt1);
        	TextView url_text = (TextView)view.findViewById(R.id.txt3);
        	// A visible txt3 marks a single-line row, whose text is in txt3 rather than in the
        	// title.
        	if(url_text.getVisibility() == View.VISIBLE)
        		url_title = url_text;
        	url = url_title.getText().toString();
        }
        // The chosen URL is written back into the edit field before openUrl.
        bar.urlEdit.setText(url);
        bar.openUrl(url);
    }

    public final Cursor runQueryOnBackgroundThread(CharSequence charsequence)
    {
        Cursor cursor = null;
        // An empty or null constraint returns a null cursor, which empties the list.
        if(!TextUtils.isEmpty(charsequence))
        {
            String params[] = {
                charsequence.toString()
            };
            android.net.Uri uri = BookmarkContract.CONTENT_URI;
            // GLOB uses the typed text as a case-sensitive pattern, so "a*" matches URLs that
            // start with "a", while text with no wildcard matches only an identical URL.
            cursor = bar.getContext().getContentResolver().query(uri, null, "url GLOB ?", params, null);
        }
        return cursor;
    }
}
