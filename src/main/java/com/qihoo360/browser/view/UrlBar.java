/*
 * Address bar view that inflates its layout, wires its buttons and the url field to one
 * UrlBarController, and registers a login callback with AccountManager. The background tasks and
 * listeners in this package write into its package-private fields (bitmaps, avatarLoaded, dialogs)
 * and report back by posting codes to handler. Url text that is typed or picked goes through
 * gotoUrl to the activity's current tab. switchLayout and the search-engine methods swap which
 * adapter feeds the suggestion list.
 */
package com.qihoo360.browser.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.BrowserActivity;
import com.qihoo360.browser.BrowserCallback;
import com.qihoo360.browser.TabInfo;
import com.qihoo360.browser.bookmark.AccountManager;
import com.qihoo360.browser.bookmark.LoginCallback;
import com.qihoo360.browser.search.SearchEngine;
import com.qihoo360.browser.search.SearchEngineManager;

import java.util.List;

public class UrlBar extends LinearLayout {
    /**
     * Taken from the constructor's context and used for tab control, input mode, dialogs, window
     * metrics and system services.
     */
    BrowserActivity activity;
    final UrlBarController clickListener;
    final LinearLayout progressBarContainer;
    final LinearLayout addressBar;
    final ImageView backButton;
    final ImageView forwardButton;
    final ImageView refreshButton;
    final ImageView stopButton;
    final ImageView webIcon;
    final ImageView searchEngineIcon;
    final ImageView favoriteButton;
    final ImageView deleteButton;
    final ImageView loginButton;
    private final ImageView fullScreenButton;
    private final ImageView fastScreenButton;
    EditText urlEdit;//地址栏
    EditText passwordEdit;
    EditText userNameEdit;
    FrameLayout searchLayout;
    boolean listMode = false;
    /**
     * Tasks in this package post these codes here: 1 or 8 after a user-image fetch, 4 after an
     * avatar, 5 on login code 5010, and 6 after a verification image.
     */
    public final Handler handler = new UrlBarHandler(this);
    /**
     * The bitmaps are written from background tasks before their handler message is posted.
     * avatarLoaded is set only together with a non-null avatarBitmap.
     */
    Bitmap avatarBitmap = null;
    Bitmap userImageBitmap = null;
    Bitmap verificationCodeBitmap = null;
    boolean avatarLoaded = false;
    private SearchEngineAdapter searchEngineAdapter;
    UrlSuggestionAdapter historyAdapter;
    CustomDialog verificationDialog;
    ProgressDialog loginProgressDialog;
    Dialog loginDialog;
    Dialog logoutDialog;
    Dialog alertDialog;
    String loginName = ""; 
    String loginPassword = ""; 
    /**
     * Both arrays are indexed by an engine's position in SearchEngineManager.getSearchEngines, so
     * the engine list must not be longer than these four entries.
     */
    static int[] searchEngineIcons = new int[] {R.drawable.ic_search_google, R.drawable.ic_search_youdao, R.drawable.ic_search_qihoo, R.drawable.ic_search_baidu};
    static int[] searchEngineEnterIcons = new int[] {R.drawable.ic_search_google_enter, R.drawable.ic_search_youdao_enter, R.drawable.ic_search_qihoo_enter, R.drawable.ic_search_baidu_enter};
    IconCache iconCache = new IconCache(this);
    public UrlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast means a UrlBar can only be inflated inside a BrowserActivity; any other context
        // throws ClassCastException.
        activity = (BrowserActivity) context;
        clickListener = new UrlBarController(this);
        LayoutInflater factory = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout to this view and returns it, so v is
        // the UrlBar itself.
        View v = factory.inflate(R.layout.url_bar, this);
        v.setFocusable(true);
        
        backButton = (ImageView) findViewById(R.id.button_back);
        forwardButton = (ImageView) findViewById(R.id.button_forward);
        refreshButton = (ImageView) findViewById(R.id.button_refresh);
        stopButton = (ImageView) findViewById(R.id.button_stop);
        progressBarContainer = (LinearLayout) findViewById(R.id.bg_progress_bar);
        addressBar = (LinearLayout) findViewById(R.id.bg_address_bar);
        searchEngineIcon = (ImageView) findViewById(R.id.search_engine_icon);
        webIcon = (ImageView) findViewById(R.id.web_icon);
        favoriteButton = (ImageView) findViewById(R.id.farvorite);
        deleteButton = (ImageView) findViewById(R.id.button_delete);
        loginButton = (ImageView) findViewById(R.id.button_login);
        fullScreenButton = (ImageView) findViewById(R.id.button_full_screen);
        fastScreenButton = (ImageView) findViewById(R.id.button_show_fast_screen);

        // Every button and the url field share one controller, which tells the views apart itself.
        // The login button also gets a separate long-click listener.
        fastScreenButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        forwardButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        stopButton.setOnClickListener(clickListener);
        favoriteButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        loginButton.setOnLongClickListener(new LoginLongClickListener(this));
        fullScreenButton.setOnClickListener(clickListener);
        searchEngineIcon.setOnClickListener(clickListener);
                
    	urlEdit = (EditText) findViewById(R.id.edit_url);
    	urlEdit.setSelectAllOnFocus(true);
        searchEngineAdapter = new SearchEngineAdapter(this);
        historyAdapter = new UrlSuggestionAdapter(this, context, null);
	    
	    urlEdit.setOnClickListener(clickListener);
	    urlEdit.addTextChangedListener(new UrlTextWatcher(this));
	    urlEdit.setOnFocusChangeListener(new UrlFocusChangeListener(this));
	    urlEdit.setOnEditorActionListener(new UrlEditorActionListener(this));
        // Registration happens in the constructor, so each UrlBar that is created adds its own
        // callback to AccountManager.
        loginCallback= new LoginCallbackListener(this);
        AccountManager.addLoginCallback(loginCallback);
    }

	private LoginCallback loginCallback;

	/**
	 * Leaves url input mode and prepares the current tab, then loads the resolved url into the tab
	 * control's current view, which is looked up only after prepareTab has run.
	 */
	static void gotoUrl(UrlBar bar, String url) {
		TabInfo tab = bar.activity.getTabControl().getCurrentTab();
		bar.activity.setUrlInputMode(false);
		bar.activity.prepareTab(tab);
		bar.activity.loadUrl(bar.activity.getTabControl().getCurrentView(), bar.activity.resolveUrl(url));
	}

	/** Goes to a url chosen from the suggestions. */
	final void openUrl(String url) {
		gotoUrl(this, url);
	}

	final void loadVerificationCodeImage() {
        // Only starts the download. The image arrives on the handler as code 6.
        new LoadVerificationCodeTask(this).execute(new Void[0]);
    }
	// 40% of the screen width, but never narrower than the dialog's minimum width
	static int getLoginDialogWidth(UrlBar bar) {
		DisplayMetrics metrics = new DisplayMetrics();
		bar.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int minWidth = bar.getResources().getDimensionPixelSize(R.dimen.login_register_dialog_width);
		// For example, with a minimum of 400 px, a 1280 px screen gives 512, while at 800 px the
		// 40% value of 320 is too small and 400 is returned.
		return metrics.widthPixels * 0.4 > minWidth ? (int) (metrics.widthPixels * 0.4) : minWidth;
	}
    public final UrlBarController initClickListener(BrowserActivity activity, BrowserCallback callback) {
    	// Gives the activity and callback to the controller already attached to every button, and
    	// returns it to the caller.
    	clickListener.setTabManager(activity, callback);
        return clickListener;
    }
    public final void updateSearchEngineIcon() {
		String engineName = activity.getSearchEngineName();
		List<SearchEngine> engines = SearchEngineManager.getSearchEngines(getContext());
		// Engines are matched by name ignoring case, and the match's list position picks the enter
		// icon. If no engine matches, the icon stays as it was.
		for (int i = 0; i < engines.size(); i++) {
			SearchEngine engine = engines.get(i);
			if (engine.getName().equalsIgnoreCase(engineName)) {
				searchEngineIcon.setImageResource(searchEngineEnterIcons[i]);
				break;
			}
		}
    }
    /**
     * The search engine adapter both fills the list and handles item clicks, and the empty view
     * shows when it has no rows.
     */
    public final void showSearchEngines(FrameLayout layout) {
        layout.setVisibility(View.VISIBLE);
        ListView lv = (ListView) layout.findViewById(R.id.list);
        lv.setAdapter(this.searchEngineAdapter);
        lv.setEmptyView(layout.findViewById(android.R.id.empty));
        lv.setOnItemClickListener(this.searchEngineAdapter);
        
    }
    public final void login(String user, String password) {
        // LoginTask shows its own progress dialog and, when done, dismisses loginDialog if it is
        // showing.
        new LoginTask(this, user, password).execute(new Void[0]);
    }
    public final void switchLayout(boolean listMode, FrameLayout layout) {
    	searchLayout = layout;
    	this.listMode = listMode;
        // List mode points the suggestion list at history, shows the delete button, collapses the
        // progress bar to width 0 and stops the current page loading. requestLayout is needed for
        // the new width to take effect.
        if (listMode) {
            ListView listView = (ListView) layout.findViewById(R.id.list);
            listView.setAdapter(this.historyAdapter);
            listView.setEmptyView(layout.findViewById(android.R.id.empty));
            listView.setOnItemClickListener(this.historyAdapter);
            deleteButton.setVisibility(VISIBLE);
            this.progressBarContainer.getLayoutParams().width = 0;
            activity.getTabControl().getCurrentTab().getWebView().stopLoading();
            progressBarContainer.requestLayout();
        } else {
            // Leaving list mode restores refresh, hides stop and delete, closes the soft keyboard
            // and puts the current page's url back in the field, showing about:blank as empty.
            refreshButton.setVisibility(VISIBLE);
            stopButton.setVisibility(GONE);
            deleteButton.setVisibility(GONE);
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.urlEdit.getWindowToken(), 0);
        	String url = activity.getTabControl().getCurrentTab().getWebView().getUrl();

            if ("about:blank".equalsIgnoreCase(url)) {
                url = "";
            }
            this.urlEdit.setText(url);
        }
    }
    public final void loadAccountImages() {
        // The login check here only avoids starting a task; the task itself checks login again.
        if (AccountManager.getInstance().isLoggedIn()) {
            new LoadAccountImagesTask(this).execute(new Void[0]);
        }
    }
	/**
	 * Switches back only when the search engine adapter is attached, so calling this while history is
	 * shown does nothing. A missing list view is tolerated.
	 */
	public final void hideSearchEngines(FrameLayout layout) {
        final ListView listView = (ListView) layout.findViewById(R.id.list);
        if (listView != null && this.searchEngineAdapter.equals(listView.getAdapter())) {
            listView.setAdapter(this.historyAdapter);
            listView.setEmptyView(layout.findViewById(android.R.id.empty));
            listView.setOnItemClickListener(this.historyAdapter);
            activity.setSuggestionVisible(false);
        }
	}

	public final void loadAvatar() {
        new LoadAvatarTask(this).execute(new Void[0]);
	}
    
    public final void dismissLoading() {
        // Null until the verification dialog's OK button creates one.
        if (loginProgressDialog != null) {
            loginProgressDialog.dismiss();
        }
    }
    
    /**
     * Field initializers run before the constructor body wherever they appear, so this listener
     * and refreshCodeListener exist by the time any dialog is built.
     */
    private final DialogInterface.OnClickListener verificationClickListener = new VerificationDialogClickListener(this);
    /**
     * The returned dialog is not stored in verificationDialog here, yet the OK/Cancel listener
     * reads that field, so the caller must assign it before a click.
     */
    public final CustomDialog createVerificationDialog() {
        CustomDialog mDialog = new CustomDialog(activity);
        mDialog.setTitle(R.string.input_verification_code);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.verification_code_dialog, null);
        mDialog.setCustomView(v);
        // The image download starts as soon as the dialog is built, before it is shown.
        loadVerificationCodeImage();
        mDialog.findViewById(R.id.refresh_code).setOnClickListener(this.refreshCodeListener);
        EditText verifyCode = (EditText) mDialog.findViewById(R.id.input_code);
        verifyCode.setHint(R.string.input_verification_code);
        // OK and Cancel share one listener, which branches on the button that was pressed.
        mDialog.setPositiveButton(R.string.ok, verificationClickListener);
        mDialog.setNegativeButton(R.string.cancel, this.verificationClickListener);
        return mDialog;
    }
    private final OnClickListener refreshCodeListener = new RefreshCodeClickListener(this);
	public final void resetBrowserState() {
		// Hides suggestions and leaves url input mode on the activity.
		activity.setSuggestionVisible(false);
		activity.setUrlInputMode(false);
	}
}
