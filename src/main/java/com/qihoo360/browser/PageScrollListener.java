/*
 * Gesture listener that turns scrolls on the current tab's web view into movement of the browser
 * chrome. Every scroll it acts on sets the activity's scrolled-by-gesture flag. It always returns
 * false, so the scroll is never consumed here.
 */
package com.qihoo360.browser;

import android.view.GestureDetector;
import android.view.MotionEvent;
import com.qihoo360.browser.view.PausableWebView;

final class PageScrollListener extends GestureDetector.SimpleOnGestureListener {

    private BrowserActivity activity;

    PageScrollListener(BrowserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        PausableWebView webView = (PausableWebView) activity.tabControl.getCurrentTab().getWebView();
        if (webView != null) {
            // Vertical over horizontal distance. For example, distanceX 30 and distanceY 10 give
            // 0.33, a horizontal scroll. Ratios from 0.5 to 2 do nothing, and a distanceX of 0
            // gives an infinite ratio, which counts as vertical.
            float ratio = Math.abs(distanceY / distanceX);
            // Mostly horizontal: reveal the side panel.
            if (ratio < 0.5) {
                if (distanceX > 0 && activity.sidePanel.getWidth() > activity.horizontalScroller.getScrollX()) {
                    // Clamped so scrollX never passes the panel width. With width 200, scrollX 180
                    // and distanceX 50, the scroll is 20.
                    activity.horizontalScroller.scrollBy(Math.min((int) distanceX,
                            activity.sidePanel.getWidth() - activity.horizontalScroller.getScrollX()), 0);
                    BrowserActivity.setScrolledByGesture(activity, true);
                }
                return false;
            }
            // Mostly vertical: slide the title and tab bars out of or back into view.
            if (ratio > 2 && !activity.titleBarLocked) {
                if (distanceY > 0) {
                    if (activity.titleBar.getHeight() + activity.tabBar.getHeight() > activity.contentFrame.getScrollY()) {
                        // Clamped to the combined bar height. With bars of 100 and 40, scrollY 120
                        // and distanceY 50, the scroll is 20.
                        int dy = Math.min((int) distanceY,
                                activity.titleBar.getHeight() + activity.tabBar.getHeight() - activity.contentFrame.getScrollY());
                        activity.contentFrame.scrollBy(0, dy);
                        BrowserActivity.setScrolledByGesture(activity, true);
                        // The frame grows by its scroll offset so the content view still fills the
                        // space the bars give up.
                        activity.contentFrame.getLayoutParams().height = activity.contentView.getHeight() + activity.contentFrame.getScrollY();
                        // After both bars are fully scrolled away, the title bar is marked hidden;
                        // otherwise a relayout applies the new height.
                        if (activity.titleBar.getHeight() + activity.tabBar.getHeight() <= activity.contentFrame.getScrollY()) {
                            activity.setTitleBarHidden(true);
                        } else {
                            activity.contentFrame.requestLayout();
                        }
                    }
                } else if (distanceY < 0 && webView.isAtEdge() && activity.contentFrame.getScrollY() > 0) {
                    // The bars come back only when the web view reports being at an edge, and
                    // scrollY is clamped so it stops at 0.
                    int dy = Math.max((int) distanceY, 0 - activity.contentFrame.getScrollY());
                    activity.contentFrame.scrollBy(0, dy);
                    BrowserActivity.setScrolledByGesture(activity, true);
                    activity.contentFrame.getLayoutParams().height = activity.contentView.getHeight() + activity.contentFrame.getScrollY();
                    activity.contentFrame.requestLayout();
                }
            }

        }
        return false;
    }
}
