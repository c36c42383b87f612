/*
 * Places tab views left to right in order of their TabInfo position, overlapping neighbors by 2
 * px. It scrolls the parent so a selected tab is visible. Every child's tag must be a TabInfo.
 */
package com.qihoo360.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.qihoo360.browser.TabInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TabAwareRelativeLayout extends RelativeLayout implements
		Comparator<TabInfo> {
	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	private ViewGroup scrollParent;

	public TabAwareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void scrollToChild(int left, int width) {
		if (scrollParent == null) {
			// The parent is looked up once and cached, and it must be a ViewGroup.
			scrollParent = (ViewGroup) getParent();
		}
		final int scrollX = scrollParent.getScrollX();
		// Scrolls by the least amount that shows the span from left to left + width. With parent
		// width 500 at scrollX 0, a tab at left 450 with width 100 ends at 550, so scrollX becomes
		// 50.
		if (scrollX > left) {
			scrollParent.scrollTo(left, scrollParent.getScrollY());
		} else if (left + width > scrollX + scrollParent.getWidth()) {
			scrollParent.scrollTo(left + width - scrollParent.getWidth(),
					scrollParent.getScrollY());
		}
	}

	public final void bringTabToFront(View view) {
		RelativeLayout.LayoutParams params = (LayoutParams) view
				.getLayoutParams();
		int left = params.leftMargin;
		// A zero margin on a tab whose position is not 0 means onMeasure has not placed it yet, so
		// scrolling waits for a pre-draw callback.
		if (left == 0 && ((TabInfo) view.getTag()).position.intValue() != 0) {
			ViewTreeObserver o = view.getViewTreeObserver();
			o.addOnPreDrawListener(new LayoutPreDrawListener(this, view));
		} else {
			scrollToChild(left, view.getWidth());
		}
		// Raising the tab's z-order draws it above its overlapping neighbors.
		bringChildToFront(view);
	}

	@Override
	public int compare(TabInfo one, TabInfo two) {
		return one.position.intValue() - two.position.intValue();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		tabs.clear();
		for (int i = 0; i < getChildCount(); i++) {
			TabInfo info = (TabInfo) getChildAt(i).getTag();
			tabs.add(info);
		}
		Collections.sort(tabs, this);
		int leftMargin = 0;
		for (int i = 0; i < tabs.size(); i++) {
			View view = tabs.get(i).view;
			RelativeLayout.LayoutParams params = (LayoutParams) view
					.getLayoutParams();
			params.leftMargin = leftMargin;
			// Uses widths from the previous measure pass, since super.onMeasure runs afterwards.
			// With widths 100, 120 and 90, the margins are 0, 98 and 216.
			leftMargin += (view.getMeasuredWidth() - 2);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
