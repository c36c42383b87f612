/*
 * WebView subclass that can be paused by reflection and that, on each touch event, records whether
 * its content scrolls and which edges it has reached. pause and resume call WebView's onPause and
 * onResume by name, and resume calls onResume only when the earlier onPause call went through.
 * While paused, drawChild skips children of one class, matched by its full name. onTouchEvent
 * rebuilds the scroll flags from the compute*Scroll* values before passing the event on to
 * WebView.
 */
package com.qihoo360.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class PausableWebView extends WebView {
	private boolean atLeftEdge = false;
	private boolean atRightEdge = false;
	private boolean atTopEdge = false;
	private boolean atBottomEdge = false;
	private boolean horizontallyScrollable = false;
	private boolean verticallyScrollable = false;
	private boolean paused = false;
	/**
	 * True only when the last reflective onPause call returned without an exception. resume reads
	 * it so that onResume is never called without a matching onPause.
	 */
	private boolean pauseSucceeded = false;
	private static ArrayList instances = new ArrayList(8);
	private PausableWebView(Context context) {
		super(context);
		// LOAD_CACHE_ELSE_NETWORK uses cached content when there is any, even if it is stale, and
		// goes to the network only otherwise.
		getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

	}
	public static final PausableWebView create(Context context) {
		PausableWebView instance = new PausableWebView(context);
		return instance;
	}
	/**
	 * Looks up a public no-argument WebView method by name and invokes it on this view. It returns
	 * false when the method is missing, inaccessible or throws, and true otherwise.
	 */
	private boolean invokeWebViewMethod(String name) {
		try {
			Method method = WebView.class.getMethod(name);
			method.invoke(this);
			return true;
		} catch (NoSuchMethodException ex) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
		return false;
	}
	public final void pause(boolean force) {
		// paused is set even when onPause cannot be invoked, so drawChild still skips the matched
		// child.
		paused = true;
		pauseSucceeded = invokeWebViewMethod("onPause");
	}
	public final boolean isAtEdge() {
		// Reads flags left by the last onTouchEvent. Because atTopEdge is cleared on ACTION_UP and
		// ACTION_CANCEL, after a gesture ends this returns true only when the content does not
		// scroll vertically.
		return atTopEdge || !verticallyScrollable;
	}
	public final void resume() {
		paused = false;
		if (pauseSucceeded)
			invokeWebViewMethod("onResume");
	}
	@Override
	public final void destroy() {
		super.destroy();
	}
	@Override
	protected final boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Returning true without drawing leaves the matched child unpainted while paused. Every
		// other child, and every child while not paused, is drawn by WebView as usual.
		return true == paused && true == child.getClass().getName().equals("com.adobe.flashplayer.FlashPaintSurface")
				? true
				: super.drawChild(canvas, child, drawingTime);
	}
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// get GUI element sizes
				int scrollBarWidth = getVerticalScrollbarWidth();
				int scrollbarHeight = getHorizontalScrollbarHeight();
				
				// get scrollbar stats
				int hExtent = computeHorizontalScrollExtent();
				int hOffset = computeHorizontalScrollOffset();
				int hRange = computeHorizontalScrollRange();
				int vExtent = computeVerticalScrollExtent();
				int vOffset = computeVerticalScrollOffset();
				int vRange = computeVerticalScrollRange();
				
				// define horizontal scrollability
				if (hExtent == hRange) horizontallyScrollable = false;
				else {
					// When the extent equals the range the content fits, and the edge flags for
					// that axis keep their previous values.
					horizontallyScrollable = true;
					// The vertical scrollbar width is added before comparing with the range. For
					// example, offset 700, extent 280 and width 20 against a range of 1000 give
					// 1000 >= 1000, so atRightEdge is true.
					int outer = hOffset + hExtent + scrollBarWidth;
					atLeftEdge = (hOffset <= 0);
					atRightEdge = (outer >= hRange);
				}
				
				// define vertical scrollability
				if (vExtent == vRange) verticallyScrollable = false;
				else {
					verticallyScrollable = true;
					int outer = vOffset + vExtent + scrollbarHeight;
					// The top edge needs an offset of exactly 0, whereas the left edge accepts any
					// offset of 0 or less.
					atTopEdge = (vOffset == 0);
					atBottomEdge = (outer >= vRange);
				}
				
				// before dispatching touch event, reset booleans
				switch (event.getAction()) {
					// At the end of a gesture all four edge flags are cleared after being computed
					// above, so they stay true only while a touch is in progress. The scrollable
					// flags are kept.
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						atLeftEdge = false;
						atRightEdge = false;
						atTopEdge = false;
						atBottomEdge = false;
						break;
				}
				return super.onTouchEvent(event);
	}
}
