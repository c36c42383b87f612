package com.qihoo360.browser.example;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Prints the visible views of a hierarchy: class, id name and text. */
public final class ViewTreeDump {
    private ViewTreeDump() {
    }

    public static String dump(View root) {
        StringBuilder sb = new StringBuilder();
        dump(root, 0, sb);
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getName());
        if (v.getId() != View.NO_ID && v.getId() != 0) {
            sb.append(" id=").append(idName(v));
        }
        if (v instanceof TextView) {
            sb.append(" text=\"").append(((TextView) v).getText()).append('"');
        }
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1, sb);
            }
        }
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceName(v.getId());
        } catch (Resources.NotFoundException e) {
            return "0x" + Integer.toHexString(v.getId());
        }
    }
}
