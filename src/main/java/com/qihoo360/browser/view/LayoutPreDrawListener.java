/*
 * Runs once, just before the anchor view's next draw, when its width is known, and passes the
 * anchor's left margin and width to the layout's scrollToChild.
 */
package com.qihoo360.browser.view;

import android.view.View;

final class LayoutPreDrawListener
    implements android.view.ViewTreeObserver.OnPreDrawListener
{

    private TabAwareRelativeLayout layout;
    private View anchor;

    LayoutPreDrawListener(TabAwareRelativeLayout tabLayout, View view)
    {
        layout = tabLayout;
        anchor = view;
    }

    public final boolean onPreDraw()
    {
        
        int left = ((android.widget.RelativeLayout.LayoutParams)anchor.getLayoutParams()).leftMargin;
        int width = anchor.getWidth();
        layout.scrollToChild(left, width);
        // Removing itself makes this a one-time action; returning true lets the draw go ahead.
        anchor.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
