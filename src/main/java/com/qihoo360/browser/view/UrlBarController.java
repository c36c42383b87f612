/*
 * Drives the browser's URL bar. It turns page progress into the width of a progress strip and
 * keeps the navigation buttons and URL text in step with the current WebView. Every click wired to
 * it is handled through one switch on the view id. Login, logout and registration dialogs are
 * built on demand and kept on the UrlBar or in registerDialog, so later clicks can dismiss them.
 * Tab actions go through tabManager, so setTabManager must run before back, forward, refresh, tab
 * or favourite clicks, and most handled clicks also report a statistics event id.
 */
package com.qihoo360.browser.view;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.BrowserActivity;
import com.qihoo360.browser.BrowserCallback;
import com.qihoo360.browser.TabInfo;
import com.qihoo360.browser.bookmark.AccountManager;
import com.qihoo360.browser.message.MessageBus;
import com.qihoo360.browser.stats.StatsReporter;
import com.qihoo360.browser.view.contextmenu.BookmarkDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlBarController implements View.OnClickListener {
	final UrlBar urlBar;
	BrowserCallback tabManager;
	/**
	 * Set when the registration dialog opens and read by CancelDismissListener to close it; it
	 * stays null until then.
	 */
	Dialog registerDialog;

	public UrlBarController(UrlBar urlBar) {
		this.urlBar = urlBar;
		this.registerDialog = null;
	}

	/**
	 * Logout confirmation dialog. Its buttons go to urlBar.clickListener, and the dialog is kept
	 * in urlBar.logoutDialog so the exit_ok and exit_cancel cases can dismiss it.
	 */
	private void showExitDialog() {
		final Dialog dialog = new Dialog(urlBar.activity, R.style.dialog);
		urlBar.logoutDialog = dialog;
		dialog.setContentView(R.layout.exit_online_bookmark_dialog);
		dialog.findViewById(R.id.exit_cancel).setOnClickListener(
				urlBar.clickListener);
		dialog.findViewById(R.id.exit_ok).setOnClickListener(urlBar.clickListener);
		dialog.show();
	}

	/**
	 * Must be called before any tab-dependent click, because those cases use tabManager without a
	 * null check.
	 */
	void setTabManager(BrowserActivity activity, BrowserCallback tabManager) {
		this.tabManager = tabManager;
	}

	// Passwords must match and be 6 to 20 characters long.
	static boolean isPasswordValid(String password, String passwordConfirm) {
		// Example: "abc123" typed twice passes; "abc12" typed twice fails on length; "abc123" and
		// "abc124" fail as a mismatch.
		return password.equals(passwordConfirm)
				&& (password != null && password.length() >= 6 && password.length() <= 20);
	}

	static boolean isEmail(String email) {
		boolean match = (email != null && email.length() < 51 && email.length() > 0);
		if (match) {
			Pattern p = Pattern.compile("\\w+(\\.\\w+)*@\\w+(\\.\\w+)+");
			Matcher matcher = p.matcher(email);
			return matcher.find();
		}
		return false;
	}

	/**
	 * Does nothing in list mode. A null view empties the strip. While a page loads (below 100),
	 * the width is that share of the address bar, with a floor of 10%, and stop replaces refresh.
	 * At 100 the strip fills the bar until CollapseRunnable empties it 250 ms later.
	 */
	public final void updateProgress(int progress, WebView view) {
		if (!urlBar.listMode) {
			ViewGroup.LayoutParams lp = urlBar.progressBarContainer
					.getLayoutParams();
			lp.height = urlBar.addressBar.getHeight();
			if (view == null) {
				lp.width = 0;
			} else if (progress < 100) {
				if (progress < 10)
					progress = 10;
				// Example: progress 45 on a 600 px bar gives 0.45 * 600 = 270 px; progress 3 is
				// raised to 10 and gives 60 px.
				lp.width = (int) ((progress / 100f) * urlBar.addressBar
						.getWidth());

				urlBar.refreshButton.setVisibility(View.GONE);
				urlBar.stopButton.setVisibility(View.VISIBLE);
				urlBar.progressBarContainer.requestLayout();

				// Returns early so the stop button stays showing, skipping the shared reset below.
				return;
			} else {

				lp.height = urlBar.addressBar.getHeight();
				// The strip spans the whole bar until the posted collapse runs.
				lp.width = ViewGroup.LayoutParams.FILL_PARENT;
				urlBar.progressBarContainer.postDelayed(new CollapseRunnable(
						this), 250L);
			}

			// Reached only for a null view or a finished load: refresh is shown and stop is
			// hidden.
			urlBar.refreshButton.setVisibility(View.VISIBLE);
			urlBar.stopButton.setVisibility(View.GONE);
			urlBar.progressBarContainer.requestLayout();
		}
	}

	/**
	 * The view must not be null; the buttons follow the WebView's history as it stands at the time
	 * of the call.
	 */
	public final void updateNavButtons(WebView view) {
		urlBar.backButton.setEnabled(view.canGoBack());
		urlBar.forwardButton.setEnabled(view.canGoForward());
	}

	public final void setUrlText(String url) {
		if (!urlBar.listMode) {
			// about:blank is shown as an empty field, matched without regard to case; in list mode
			// the text is left as it is.
			if ("about:blank".equalsIgnoreCase(url)) {
				urlBar.urlEdit.setText("");
			} else {
				urlBar.urlEdit.setText(url);
			}
		}
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_delete:
			urlBar.urlEdit.setText("");
			StatsReporter.getInstance().report(1021201, 1);
			break;
		case R.id.button_show_fast_screen:
			((LinearLayoutExt) urlBar.activity.rootView.findViewById(R.id.wrapper))
					.scrollToPage(0);
			StatsReporter.getInstance().report(1020101, 1);
			break;
		case R.id.button_full_screen:
			urlBar.activity.setFullScreen(true);
			StatsReporter.getInstance().report(1020201, 1);
			break;
		case R.id.button_login:
			// When not logged in, a new login dialog is built on each click, filled in with the
			// stored user name and a cleared password. When logged in, the logout confirmation
			// opens instead.
			if (!AccountManager.getInstance().isLoggedIn()) {
				urlBar.loginDialog = new Dialog(urlBar.activity,
						R.style.dialog_gesture);
				final View view = urlBar.loginDialog.getLayoutInflater().inflate(
						R.layout.login_dialog, null);

				// While the login dialog is open, userNameEdit holds the user name and passwordEdit the
				// password; the loginButton case reads them back.
				urlBar.userNameEdit = (EditText) view
						.findViewById(R.id.username_et);
				urlBar.passwordEdit = (EditText) view
						.findViewById(R.id.password_et);
				// These dialog buttons come back to this same onClick through the cancelButton,
				// loginButton and registTxt cases.
				view.findViewById(R.id.cancelButton).setOnClickListener(this);
				view.findViewById(R.id.loginButton).setOnClickListener(this);
				view.findViewById(R.id.registTxt).setOnClickListener(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						UrlBar.getLoginDialogWidth(urlBar),
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				urlBar.loginDialog.addContentView(view, lp);
				urlBar.loginName = AccountManager.getInstance().getUserName();
				if (!TextUtils.isEmpty(urlBar.loginName)) {
					urlBar.userNameEdit.setText(urlBar.loginName);
				}
				urlBar.passwordEdit.setText("");
				urlBar.loginDialog.show();
			}else {
				showExitDialog();
			}
			StatsReporter.getInstance().report(1020301, 1);
			break;
		case R.id.cancelButton:
			urlBar.loginDialog.dismiss();
			StatsReporter.getInstance().report(1021401, 1);
			break;
		case R.id.loginButton:
			final String userName = urlBar.userNameEdit.getText().toString().trim();
			String password = urlBar.passwordEdit.getText().toString().trim();
			// Kept in loginName and loginPassword so VerificationCodeLoginTask can log in again
			// with the same name and password plus a verification code.
			urlBar.loginName = userName;
			urlBar.loginPassword = password;

			// Both problems are reported together, and the early return skips both the login and
			// its statistics event.
			if (!isEmail(userName) || TextUtils.isEmpty(password)) {
				if (!isEmail(userName)) {
					Toast.makeText(urlBar.activity,
							R.string.bookmark_err_inconsistant_useraccount, Toast.LENGTH_SHORT)
							.show();
				}
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(urlBar.activity,
							R.string.login_incorrect_password, Toast.LENGTH_SHORT).show();
				}
				return;
			}
			urlBar.login(userName, password);
			StatsReporter.getInstance().report(1021301, 1);
			break;
		case R.id.exit_ok:
			// Message 2 makes UrlBarHandler restore the logged-out icon and clear the avatar
			// bitmaps, which keeps the button in step with the logout.
			AccountManager.getInstance().logout(true);
			urlBar.handler.sendEmptyMessage(2);
			urlBar.avatarLoaded = false;
			urlBar.logoutDialog.dismiss();
			// The left pane collapses and hides the online favourites.
			MessageBus.getInstance().send(2001);
			StatsReporter.getInstance().report(1021601, 1);
			break;
		case R.id.exit_cancel:
			urlBar.logoutDialog.dismiss();
			StatsReporter.getInstance().report(1021701, 1);
			break;
		case R.id.registTxt:
			// Each click replaces any earlier registerDialog. The login dialog is dismissed only
			// after the new one is shown; that works because registTxt sits inside the login
			// dialog, so it always exists here.
			registerDialog = new Dialog(urlBar.activity, R.style.dialog_gesture);
			final View registerView = registerDialog.getLayoutInflater()
					.inflate(R.layout.register_dialog, null);
			final EditText emailEdit = (EditText) registerView
					.findViewById(R.id.et_email);
			final EditText passwordEdit = (EditText) registerView
					.findViewById(R.id.et_password_first);
			final EditText passwordConfirmEdit = (EditText) registerView
					.findViewById(R.id.et_password_second);
			Button registerButton = (Button) registerView
					.findViewById(R.id.btn_register);
			registerButton
					.setOnClickListener(new RegisterClickListener(this, emailEdit,
							passwordEdit, passwordConfirmEdit));
			registerView.findViewById(R.id.btn_cancel).setOnClickListener(
					new CancelDismissListener(this));
			LinearLayout.LayoutParams regparams = new LinearLayout.LayoutParams(
					UrlBar.getLoginDialogWidth(urlBar),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			regparams.gravity = Gravity.CENTER;
			registerDialog.addContentView(registerView, regparams);
			registerDialog.show();
			urlBar.loginDialog.dismiss();
			StatsReporter.getInstance().report(1021501, 1);
			break;
		case R.id.button_forward:
			// Acts on whichever WebView tabManager reports as current at the time of the click.
			this.tabManager.getCurrentWebView().goForward();
			StatsReporter.getInstance().report(1020501, 1);
			break;
		case R.id.button_stop:
			urlBar.activity.stopLoading();
			StatsReporter.getInstance().report(1020801, 1);
			break;
		case R.id.button_refresh:
			this.tabManager.getCurrentWebView().reload();
			StatsReporter.getInstance().report(1020701, 1);
			break;
		case R.id.txt_tab_title:
			// The tab's TabInfo is stored as the tag of the title's parent view; it is resolved to
			// that tab's view, which is then opened.
			TabInfo info = (TabInfo) ((ViewGroup) v.getParent()).getTag();
			urlBar.activity.openTab(this.tabManager
					.getTabView(info));
			StatsReporter.getInstance().report(1020601, 1);
			break;
		case R.id.button_back:
			this.tabManager.getCurrentWebView().goBack();
			StatsReporter.getInstance().report(1020401, 1);
			break;

		// The account-menu cases close urlBar.alertDialog after acting, so that dialog must
		// already exist.
		case R.id.exit_online_bookmark_menu_setphoto:
			AvatarManager.getInstance().captureImage();
			urlBar.alertDialog.dismiss();
			StatsReporter.getInstance().report(1022001, 1);
			break;
		case R.id.exit_online_bookmark_menu_exit:
			// Opens the logout confirmation first and then closes the account menu.
			showExitDialog();
			urlBar.alertDialog.dismiss();
			StatsReporter.getInstance().report(1021901, 1);
			break;
		case R.id.exit_online_bookmark_menu_cancel:
			urlBar.alertDialog.dismiss();
			StatsReporter.getInstance().report(1021801, 1);
			break;
		case R.id.edit_url:
			urlBar.activity.setUrlInputMode(true);
			StatsReporter.getInstance().report(1021001, 1);
			break;
		case R.id.search_engine_icon:
			urlBar.activity.closeUrlMenu();
			urlBar.activity.showSearchEngines();
			StatsReporter.getInstance().report(1021101, 1);
			break;
		case R.id.farvorite:
			StatsReporter.getInstance().report(1020901, 1);
			// The statistics event is reported before the current tab is read, so it is sent even
			// if building the dialog fails.
			TabInfo tab = tabManager.getCurrentTab();
			// 显示收藏对话框
			String title = urlBar.getResources().getString(
					R.string.favorite);
			BookmarkDialog.getInstance().show(0, tab.getTitle(),
					tab.getWebView().getUrl(), title, 1, 0,
					urlBar.activity);
			break;
		default:
			break;
		}
	}
}
