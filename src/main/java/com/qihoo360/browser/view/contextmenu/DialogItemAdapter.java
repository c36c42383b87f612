/*
 * Feeds a ListDialog's labels to its ListView. It reads the dialog's package-visible labels and
 * context fields directly, and each row inflates custom_dialog_item with the label as its title.
 */
package com.qihoo360.browser.view.contextmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;

final class DialogItemAdapter extends BaseAdapter {

    private ListDialog owner;

    DialogItemAdapter(ListDialog dialog) {
        owner = dialog;
    }

    public int getCount() {
        // A null labels list gives an empty list view.
        return owner.labels != null ? owner.labels.size() : 0;
    }

    public Object getItem(int i) {
        // With null labels this returns an Integer 0, although getCount is then 0 and no row asks
        // for it.
        return owner.labels != null ? owner.labels.get(i) : Integer.valueOf(0);
    }

    public final long getItemId(int i) {
        // The id is just the position; ListDialog looks up the real item id by position itself.
        return (long) i;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused, and a new one is inflated only when none is passed in.
        if (view == null)
            view = LayoutInflater.from(owner.context).inflate(R.layout.custom_dialog_item, null);
        TextView textview = (TextView) view.findViewById(R.id.title);
        textview.setText(getItem(position).toString());
        return view;
    }
}
