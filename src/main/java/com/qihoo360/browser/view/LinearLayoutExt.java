/*
 * Two-pane horizontal container that settles on page 0 (scrollX 0) or page 1 (scrollX equal to the
 * first child's width). It animates with a Scroller and tells a hosting BrowserActivity which page
 * was chosen. Child and view widths are captured once, on the first scroll call.
 */
package com.qihoo360.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.qihoo360.browser.BrowserActivity;

public class LinearLayoutExt extends LinearLayout {
	private final Scroller scroller;

	/**
	 * -1 marks widths as not yet captured. The first capture needs at least two laid-out children.
	 */
	private int firstWidth = -1;
	private int secondWidth;
	private int totalWidth;
	private int viewportWidth;

	private final int snapThreshold;

	public LinearLayoutExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		// 50 dp in pixels, for example 100 px at density 2.
		snapThreshold = (int) (50f * context.getResources()
				.getDisplayMetrics().density);
	}

	private final void measureChildren() {
		// Once the widths are cached, later size changes are not picked up.
		if (firstWidth == -1) {
			firstWidth = getChildAt(0).getWidth();
			secondWidth = getChildAt(1).getWidth();
			totalWidth = firstWidth + secondWidth;
			viewportWidth = getWidth();
		}
	}

	public final void stopScroll() {
		if (scroller != null) {
			scroller.forceFinished(true);
		}
	}

	public final void scrollToPage(int page) {
		measureChildren();
		int currentPos = getScrollX();
		int scrollTo = 0;
		switch (page) {
		case 0:
			scrollTo = 0;
			break;
		case 1:
			scrollTo = firstWidth;
			break;
		default:
			// Only pages 0 and 1 exist; any other index throws.
			throw new UnsupportedOperationException();
		}
		// Stops any running animation so the new one starts from the current position.
		scroller.forceFinished(true);
		scroller.startScroll(currentPos, getScrollY(), scrollTo - currentPos,
				getScrollY(), 150);
		postInvalidate();
		if (getContext() instanceof BrowserActivity) {
			((BrowserActivity) getContext()).onPageSelected(page);
		}
	}

	public final void snapToNearest(boolean direction) {
		measureChildren();

		int currentPos = getScrollX();
		// At page 1 or at the far right edge, the method returns early, with no animation and no
		// page callback.
		if (currentPos == firstWidth || currentPos == totalWidth - viewportWidth) {
			return;
		}

		int scrollTo = 0;
		int pageTo = 0;

		// With firstWidth 600 and a threshold of 100, direction true goes to page 1 from scrollX
		// 520 but back to 0 from 450. Direction false goes to page 1 only past the threshold, so
		// 80 returns to page 0.
		if (direction) {
			if (currentPos >= firstWidth - snapThreshold) {
				scrollTo = firstWidth;
				pageTo = 1;
			}
		} else {
			if (currentPos > snapThreshold) {
				scrollTo = firstWidth;
				pageTo = 1;
			}
		}

		scroller.forceFinished(true);
		scroller.startScroll(currentPos, getScrollY(), scrollTo - currentPos,
				getScrollY(), 150);
		postInvalidate();
		if (getContext() instanceof BrowserActivity) {
			((BrowserActivity) getContext()).onPageSelected(pageTo);
		}
	}

	public void computeScroll() {
		if (this.scroller.computeScrollOffset()) {
			int x = this.scroller.getCurrX();
			if (x == getScrollX()) {
				postInvalidate();
			} else
				scrollTo(x, getScrollY());
		}
	}
}
