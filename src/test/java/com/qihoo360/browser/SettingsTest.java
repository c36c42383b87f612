/*
 * Exercises the settings screen opened from the browser's menu, row by row, through the dialogs
 * each row shows. It checks what reaches the default shared preferences and how the browser reads
 * it back. openSettings must run first: it starts the browser on a page, takes the intent from the
 * settings menu click and builds the settings activity from it, which sets both fields used by the
 * other helpers. click, press and idle all drain the main looper and return the latest dialog, so
 * chains like press(click(1), R.id.button1) act on whatever dialog each step opened.
 */
package com.qihoo360.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.stats.StatsReporter;
import com.qihoo360.browser.view.YesNoPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Rows of the settings screen: 0 homepage, 1 search engine, 2 user experience, 3 agreement, 4 about, 5 about page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Kept as a controller so a test can pause and resume the browser, which makes it read the
     * search engine setting again.
     */
    private ActivityController<BrowserActivity> browser;
    private BrowserPreferencesPage page;

    /** Starts the browser on a page and opens the settings from its menu. */
    private void openSettings() {
        browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        browser.get().loadUrl("http://current.test/");
        // The settings item starts a separate activity through an intent, so that intent is taken
        // and a real activity is built from it.
        shadowOf((Activity) browser.get()).clickMenuItem(R.string.menu_settings);
        Intent intent = shadowOf((Activity) browser.get()).getNextStartedActivity();
        page = Robolectric.buildActivity(BrowserPreferencesPage.class, intent).setup().get();
    }

    /** Clicks a row of the screen and returns the latest dialog. */
    private Dialog click(int row) {
        // The view is null and the id is 0; only the row position selects the preference. Row 6
        // exists only after a test adds its own preference.
        page.getListView().performItemClick(null, row, 0);
        return idle();
    }

    private Dialog press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        return idle();
    }

    private Dialog idle() {
        // Drains posted work before reading, so a dialog shown from a posted task counts as the
        // latest one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private String pref(String key) {
        // Reads the default preferences of the settings activity; the result is null when the key
        // was never stored.
        return PreferenceManager.getDefaultSharedPreferences(page).getString(key, null);
    }

    /** Types into the homepage dialog and presses the button; returns the stored homepage. */
    private String homepage(String text, int button) {
        // Child 0 of the edit container is the text field, and child 1, clicked in the first test,
        // fills it with the browser's current URL.
        Dialog d = click(0);
        ((EditText) ((ViewGroup) d.findViewById(R.id.edittext_container)).getChildAt(0)).setText(text);
        press(d, button);
        return pref("homepage");
    }

    @Test
    public void homepageTakesTheCurrentPageOrATypedHostAndTheBrowserStartsThere() {
        openSettings();
        Dialog d = click(0);
        ViewGroup box = (ViewGroup) d.findViewById(R.id.edittext_container);
        // This copies the URL the browser loaded in openSettings into the field.
        box.getChildAt(1).performClick();
        assertEquals("http://current.test/", ((EditText) box.getChildAt(0)).getText().toString());
        press(d, R.id.button1);
        assertEquals("http://current.test/", pref("homepage"));

        assertEquals("http://example.com", homepage("example.com", R.id.button1));
        BrowserActivity next = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        assertEquals("http://example.com", shadowOf(next.getCurrentWebView()).getLastLoadedUrl());
    }

    @Test
    public void homepageRefusesSpacesAndOtherSchemesAndCancelKeepsTheValue() {
        openSettings();
        assertEquals("https://a.test/x", homepage("https://a.test/x", R.id.button1));
        // A space in the address and a non-http scheme are both refused. The stored value stays
        // and an error dialog reports the address as not valid.
        for (String bad : new String[] {"a.test/b c", "ftp://a.test/"}) {
            assertEquals("https://a.test/x", homepage(bad, R.id.button1));
            assertEquals("The address is not valid",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        }
        // Cancelling with button2 stores nothing; reopening shows the stored value, not the text
        // that was cancelled.
        assertEquals("https://a.test/x", homepage("b.test", R.id.button2));
        Dialog d = click(0);
        assertEquals("https://a.test/x",
                ((EditText) ((ViewGroup) d.findViewById(R.id.edittext_container)).getChildAt(0)).getText().toString());
    }

    @Test
    public void searchEngineListMovesTheCheckAndOkStoresWhatTheBrowserUses() {
        openSettings();
        Dialog d = click(1);
        // The engine list is the first child of the dialog's custom area, and entry 0, the current
        // value, starts checked.
        ListView list = (ListView) ((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0);
        assertTrue(((Checkable) list.getAdapter().getView(0, null, list)).isChecked());
        // Picking entry 3 moves the check, but button2 cancels, so the preference keeps its
        // default value.
        list.performItemClick(null, 3, 0);
        assertFalse(((Checkable) list.getAdapter().getView(0, null, list)).isChecked());
        assertTrue(((Checkable) list.getAdapter().getView(3, null, list)).isChecked());
        press(d, R.id.button2);
        assertEquals("google", ((ListPreference) page.findPreference("search_engine")).getValue());

        d = click(1);
        ((ListView) ((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0)).performItemClick(null, 3, 0);
        // A change listener that returns false vetoes the pick, so OK leaves the old value in
        // place.
        page.findPreference("search_engine").setOnPreferenceChangeListener((p, v) -> false);
        press(d, R.id.button1);
        assertEquals("google", ((ListPreference) page.findPreference("search_engine")).getValue());

        page.findPreference("search_engine").setOnPreferenceChangeListener(null);
        d = click(1);
        ((ListView) ((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0)).performItemClick(null, 3, 0);
        press(d, R.id.button1);
        // Without a veto, OK stores entry 3's value. After a pause and resume the browser reports
        // that engine's display name.
        assertEquals("baidu", pref("search_engine"));
        browser.pause().resume();
        assertEquals("Baidu", browser.get().getSearchEngineName());

        // A stored value that is no longer an entry: OK without a pick keeps it.
        ((ListPreference) page.findPreference("search_engine")).setValue("gone");
        // The stored value is not one of the entries, and confirming without a pick leaves it
        // untouched.
        press(click(1), R.id.button1);
        assertEquals("gone", pref("search_engine"));
    }

    @Test
    public void aboutDialogClosesAndTheAboutPageFinishesWithIt() {
        openSettings();
        // Row 4 shows the about dialog directly, and its about_exit button closes it.
        Dialog d = click(4);
        assertNotNull(d.findViewById(R.id.about_exit));
        press(d, R.id.about_exit);
        assertFalse(d.isShowing());

        // Row 5 starts a separate activity that shows the same dialog; closing the dialog must
        // also finish that activity.
        click(5);
        Intent intent = shadowOf(page).getNextStartedActivity();
        Activity help = Robolectric.buildActivity(
                com.qihoo360.browser.view.PreferenceAboutDlgHelp.class, intent).setup().get();
        d = idle();
        assertTrue(d.isShowing());
        press(d, R.id.about_exit);
        idle();
        assertFalse(d.isShowing());
        assertTrue(help.isFinishing());
    }

    @Test
    public void userExperienceCheckboxSwitchesStatsAndTheLinkOpensThePrivacyStatement() {
        // Stats are disabled first so the checkbox starts unchecked; each click then flips the
        // reporter's enabled flag.
        StatsReporter.getInstance().setEnabled(false);
        openSettings();
        Dialog d = click(2);
        CheckBox box = (CheckBox) d.findViewById(R.id.checkbox_join_hip);
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(StatsReporter.getInstance().isEnabled());
        box.performClick();
        assertFalse(StatsReporter.getInstance().isEnabled());

        // The link in this dialog opens the statement activity showing the privacy asset page.
        press(d, R.id.about_code);
        assertStatement("Privacy statement", "file:///android_asset/html/privacy.html");
    }

    @Test
    public void userAgreementShowsItsTitleAndAssetPage() {
        openSettings();
        click(3);
        assertStatement("User agreement", "file:///android_asset/html/user_deal.html");
    }

    private void assertStatement(String title, String url) {
        // Builds the statement activity from the next started intent, then checks its title text
        // and the asset URL its WebView loaded.
        Intent intent = shadowOf(page).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(
                com.qihoo360.browser.view.UserDealStatementPreference.class, intent).setup().get();
        assertEquals(title, ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void yesNoPreferenceYesStoresTrueNoKeepsAndTheValueSurvivesSaveAndRestore() {
        openSettings();
        // Added to the screen at runtime, so it becomes row 6 of the list.
        YesNoPreference yesNo = new YesNoPreference(page, null);
        yesNo.setKey("yes_no");
        page.getPreferenceScreen().addPreference(yesNo);
        idle();
        // No (button2) stores nothing, and yes (button1) stores true.
        press(click(6), R.id.button2);
        assertFalse(page.getPreferenceScreen().getSharedPreferences().getBoolean("yes_no", false));
        press(click(6), R.id.button1);
        assertTrue(page.getPreferenceScreen().getSharedPreferences().getBoolean("yes_no", false));

        Bundle state = new Bundle();
        page.getPreferenceScreen().saveHierarchyState(state);
        // The screen's state goes through a real Parcel round trip; the class loader must be set
        // so the preference's own saved state can be read back.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        read.setClassLoader(YesNoPreference.class.getClassLoader());
        // The value is set to false before the restore, so the true read afterwards can only come
        // from the restored state.
        yesNo.setValue(false);
        page.getPreferenceScreen().restoreHierarchyState(read);
        assertTrue(page.getPreferenceScreen().getSharedPreferences().getBoolean("yes_no", false));
    }
}
