/*
 * Lays out two children, giving the second its width first and the first what is left. For
 * example, a width of 800 with the second child measuring 120 leaves the first at most 680.
 */
package com.qihoo360.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TabContainer extends LinearLayout {
    public TabContainer(Context context,  AttributeSet attr) {
    	super(context,attr);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// super.onMeasure runs first to set this view's own size, and the two children are then
    	// measured again. With fewer than two children, getChildAt returns null.
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	View scroll = getChildAt(0);
    	View peek = getChildAt(1);

    	int width = MeasureSpec.getSize(widthMeasureSpec);
		peek.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),heightMeasureSpec);
		scroll.measure(MeasureSpec.makeMeasureSpec(width-peek.getMeasuredWidth(), MeasureSpec.AT_MOST),heightMeasureSpec);
    }
}
