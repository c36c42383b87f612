/*
 * Animates its horizontal scroll to page positions, where one page is a third of its measured
 * width. scrollToPage starts a 200 ms Scroller run, and computeScroll advances it on each frame.
 */
package com.qihoo360.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ImageScrollView extends LinearLayout {
    private final Scroller scroller;
    private int pageWidth;

    public ImageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scroller = new Scroller(getContext());
    }

    public final void scrollToPage(int toPage) {
        // Pages sit at negative offsets: a measured width of 300 gives pageWidth 100, so page 1
        // targets scrollX -100.
        int newX = toPage * -this.pageWidth;
        int currentX = this.getScrollX();
        int delta = 0;
        if (newX != currentX) {
            scroller.abortAnimation();
            // Both branches yield newX - currentX, the signed distance to travel.
            if (newX > currentX) {
                delta = Math.abs(newX - currentX);
            } else {
                delta = -Math.abs(currentX - newX);
            }
            this.scroller.startScroll(currentX, 0, delta, 0, 200);
            this.postInvalidate();
        }
    }

    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            int x = this.scroller.getCurrX();
            int y = this.scroller.getCurrY();
            // When the Scroller has not moved past the current position, no scroll change triggers
            // a redraw. A redraw is requested here so the animation keeps running.
            if (x == this.getScrollX()) {
                postInvalidate();
            } else
                this.scrollTo(x, y);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // pageWidth stays 0 until the first measure, so an earlier scrollToPage targets position
        // 0.
        this.pageWidth = this.getMeasuredWidth() / 3;
    }
}
