/*
 * Records a tapped row as the preference's selectedIndex and refreshes the adapter so the rows
 * redraw; the dialog's positive button commits the value later.
 */
package com.qihoo360.browser.view;

import android.view.View;
import android.widget.AdapterView;

//定义内部事件处理监听器，监听列表选项选择事件
final class ListPreferenceItemClickListener implements AdapterView.OnItemClickListener
{
    private ListPreference preference;

    ListPreferenceItemClickListener(ListPreference p)
    {
        preference = p;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        preference.selectedIndex = position;
        preference.adapter.notifyDataSetChanged();
    }
}
