/*
 * Shows a titled dialog listing menu items kept in three parallel lists filled in order by
 * addItem, so a single position indexes labels, ids and data. show() attaches a DialogItemAdapter
 * only when items exist. A row tap closes the dialog and then passes that item's id and data to
 * the listener, and a touch outside cancels it.
 */
package com.qihoo360.browser.view.contextmenu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;

import java.util.ArrayList;

/**
 * 自定义dialog 包含标题和一个listview的样式
 */
public final class ListDialog extends Dialog implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Package-visible so DialogItemAdapter can read the labels.
     */
    ArrayList labels;
    private ArrayList itemIds;
    private ArrayList itemData;
    private ListView listView;
    private ItemChooseListener listener;

    Context context;

    public ListDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        this.itemIds = new ArrayList(10);
        this.labels = new ArrayList(10);
        this.itemData = new ArrayList(10);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.custom_context_dialog);
        this.listView = (ListView) this.findViewById(R.id.list);
    }

    /**
     * itemId is a string resource id. It is resolved to the label now and is also the value handed
     * back to the listener; returns this for chaining.
     */
    public final ListDialog addItem(int itemId, Object data) {
        String label = context.getResources().getString(itemId);
        this.labels.add(label);
        this.itemIds.add(itemId);
        this.itemData.add(data);
        return this;
    }

    public final ListDialog setListener(ItemChooseListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * A null text keeps the title from the layout.
     */
    public final void setTitleText(String text) {
        if (text != null) {
            TextView textview = (TextView) findViewById(R.id.title);
            textview.setText(text);
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the row position and indexes all three lists, so it must be below the number of
        // added items.
        Object data = this.itemData.get(which);
        dialog.dismiss();
        int itemId = ((Integer) this.itemIds.get(which)).intValue();
        if (this.listener != null)
            this.listener.onItemChosen(itemId, data);
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Object data = this.itemData.get(position);
        int itemId = ((Integer) this.itemIds.get(position)).intValue();
        // Both branches close the dialog before any callback, and the boolean from onItemChosen is
        // ignored.
        if (this.listener != null) {
            dismiss();
            this.listener.onItemChosen(itemId, data);
        } else {
            dismiss();
        }
    }

    @Override
    public final void show() {
        // With no items the list gets no adapter or click listener, so only the title appears.
        if (this.itemIds.size() != 0) {
            DialogItemAdapter dialogitemadapter = new DialogItemAdapter(this);
            this.listView.setAdapter(dialogitemadapter);
            this.listView.setOnItemClickListener(this);
        }
        super.show();
    }

}
