/*
 * Navigation panel with two tabs: home is index 0 and web is index 1. Tab clicks go through
 * selectHome or selectWeb, which set currentTab. When it differs from previousTab, they call
 * updateTabs to move the slip image, recolor the labels and flip the ViewFlipper in the matching
 * direction. Home refreshes a NineGridView of recent history, and web switches between two
 * WebViews according to the static webLoaded flag and the activity's readiness. The context must
 * be a BrowserActivity, since both constructors cast it.
 */
package com.qihoo360.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.BrowserActivity;
import com.qihoo360.browser.bookmark.NavigationAdapter;
import com.qihoo360.browser.stats.StatsReporter;

public class NavigationView extends RelativeLayout implements
		View.OnClickListener {

	/**
	 * Indexed by tab number, so it must hold home at 0 and web at 1 to match currentTab.
	 */
	private TextView tabTexts[];

	private TextView homeTab;

	private TextView webTab;

	private int slipWidth;

	private int slipHeight;

	private int popupWidth;

	ImageView slipImage;

	ImageScrollView scrollWrap;

	int tabsWidth = 0;

	int tabWidth = 0;

	private GridView gridView;

	View textsContainer;
	int previousTab = 0;
	private int currentTab = 0;

	private ShadeWebView shadeWebView;

	private WebView homeWebView;

	private WebView navWebView;

	private NavigationAdapter navigationAdapter;

	private NineGridView homePopup;

	private ViewFlipper flipper;

	private int popupHeight;

	BrowserActivity activity;

	public NavigationView(Context context) {
		super(context);
		activity = (BrowserActivity) context;
		LayoutInflater.from(context).inflate(R.layout.navigation, this);
		initViews();
	}

	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (BrowserActivity) context;
		LayoutInflater.from(context).inflate(R.layout.navigation, this);
		initViews();
	}

	private void initViews() {
		// Starting at 1 while previousTab is 0 makes the final updateTabs call act as a forward
		// move. It scrolls to page 1, marks web as selected and flips to the next view.
		currentTab = 1;

		homePopup = ((NineGridView) (this.findViewById(R.id.home_popup)));
		gridView = (GridView) homePopup.findViewById(R.id.gridview);

		scrollWrap = ((ImageScrollView) (this.findViewById(R.id.scroll_wrap)));
		slipImage = ((ImageView) (this.findViewById(R.id.slip_img)));

		textsContainer = this.findViewById(R.id.navigation_txts);
		textsContainer.getViewTreeObserver().addOnPreDrawListener(
				new NavigationLayoutListener(this));

		homeTab = ((TextView) this.findViewById(R.id.txt_home));
		homeTab.setTextColor(0xFF5C5C5C);
		homeTab.setOnClickListener(this);

		webTab = ((TextView) this.findViewById(R.id.txt_web));
		webTab.setTextColor(0xFF646464);
		webTab.setOnClickListener(this);

		tabTexts = new TextView[] { homeTab, webTab };

		shadeWebView = (ShadeWebView) this.findViewById(R.id.shade_wv1);
		homeWebView = (WebView) shadeWebView.findViewById(R.id.wv1);
		homeWebView.setWebViewClient(new NavigationWebViewClient(this));
		navWebView = (WebView) shadeWebView.findViewById(R.id.wv2);
		navWebView.setWebViewClient(new NavigationWebViewClient(this));
		navWebView.loadUrl("file:///android_asset/html/nav_web.html");

		flipper = (ViewFlipper) this.findViewById(R.id.flipper);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this.getContext(),
				R.anim.left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this.getContext(),
				R.anim.left_out));
		flipper.setInAnimation(AnimationUtils.loadAnimation(this.getContext(),
				R.anim.right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this.getContext(),
				R.anim.right_out));

		if (navigationAdapter == null) {
			navigationAdapter = new NavigationAdapter(activity);
		}

		updateTabs();
	}

	private void updateTabs() {
		scrollWrap.scrollToPage(currentTab);
		tabTexts[currentTab].setTextColor(0xFF646464);
		tabTexts[previousTab].setTextColor(0xFF5C5C5C);
		// The difference sets the direction. -1 (web to home) uses the right animations and shows
		// the previous child; 1 (home to web) uses the left ones and shows the next. A difference
		// of 0 leaves the flipper alone.
		switch (currentTab - previousTab) {
		case -1:
			flipper.setInAnimation(AnimationUtils.loadAnimation(
					this.getContext(), R.anim.right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(
					this.getContext(), R.anim.right_out));
			flipper.showPrevious();
			break;
		case 1:
			flipper.setInAnimation(AnimationUtils.loadAnimation(
					this.getContext(), R.anim.left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(
					this.getContext(), R.anim.left_out));
			flipper.showNext();
			break;
		}
		this.requestLayout();
		this.invalidate();
		// The next selection compares against this stored tab.
		previousTab = currentTab;
	}

	private void selectWeb() {
		currentTab = 1;
		if (previousTab != currentTab) {
			updateTabs();
		}
		// Until webLoaded is set, navWebView, which shows the bundled nav_web.html, is visible and
		// homeWebView is hidden.
		if (!webLoaded) {
			homeWebView.setVisibility(View.INVISIBLE);
			navWebView.setVisibility(View.VISIBLE);
		}
		// If the page is loaded but the activity is not yet ready, neither branch runs and the
		// visibility from the previous call stays.
		if (activity.isWebNavigationReady() && webLoaded) {
			homeWebView.setVisibility(View.VISIBLE);
			navWebView.setVisibility(View.GONE);
		}
	}

	private void selectHome() {
		currentTab = 0;
		// Rebinds the grid and reloads history on every home selection, even when home is already
		// current.
		navigationAdapter.bindGrid(gridView, this);
		homePopup.reload();
		if (previousTab != currentTab) {
			updateTabs();
		}
	}

	public final int getPopupWidth() {
		return popupWidth;
	}

	public final void setPopupWidth(int popupWidth) {
		this.popupWidth = popupWidth;
	}

	public final int getPopupHeight() {
		return popupHeight;
	}

	public final void setSlipWidth(int slipWidth) {
		this.slipWidth = slipWidth;
	}

	public final int getSlipWidth() {
		return slipWidth;
	}

	public final void setSlipHeight(int slipHeight) {
		this.slipHeight = slipHeight;
	}

	public final int getSlipHeight() {
		return slipHeight;
	}

	public final void show() {
		// Re-runs the current tab's selection so its content refreshes each time the panel
		// appears. The root layout is laid out again because this view's visibility changes.
		if (currentTab == 0) {
			selectHome();
		} else {
			if (currentTab == 1) {
				selectWeb();
			}
		}
		this.setVisibility(View.VISIBLE);
		this.requestFocus();
		this.activity.rootLayout.requestLayout();
	}

	public final void refreshGrid() {
		homePopup.reload();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_home:
			selectHome();
			StatsReporter.getInstance().record(1080101, 1);
			break;
		case R.id.txt_web:
			selectWeb();
			StatsReporter.getInstance().record(1080201, 1);
			break;
		}
	}

    /**
     * Static, so its value is shared by every NavigationView instance.
     */
    static boolean webLoaded = false;

	/**
	 * Takes effect on the next selectWeb, which reads the flag; WebViews already showing are not
	 * switched here.
	 */
	static void setPageLoaded(boolean loaded) {
		webLoaded = loaded;
	}

}
