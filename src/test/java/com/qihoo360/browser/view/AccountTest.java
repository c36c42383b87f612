/*
 * Drives the account UI of BrowserActivity, the UrlBar's login, register, verification and logout
 * dialogs and the left pane's online favourites, against AccountManager's in-memory accounts. Each
 * test sets up a new activity and finds the embedded "left_pane" activity. Each test also ends by
 * logging out and destroying the activity. settle waits until the AsyncTask pool is idle while
 * running the main looper, so click and the sign-in helpers return only after background work and
 * its posted results are done. The remaining tests check the email, password and zlib helpers
 * directly.
 */
package com.qihoo360.browser.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.BrowserActivity;
import com.qihoo360.browser.bookmark.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Singleton that is never reset here, so accounts registered in earlier tests remain; each
     * test uses an email of its own.
     */
    AccountManager am = AccountManager.getInstance();
    ActivityController<BrowserActivity> ac;
    Activity a;
    UrlBar bar;
    Activity pane;

    @Before
    public void start() {
        ac = Robolectric.buildActivity(BrowserActivity.class).setup();
        a = ac.get();
        bar = (UrlBar) a.findViewById(R.id.title_bar);
        // The left pane holds the online favourites button, its label and the list.
        pane = ac.get().getLocalActivityManager().getActivity("left_pane");
    }

    @After
    public void end() {
        // logout(false) also forgets the user name, so the next test starts with an empty name
        // field.
        am.logout(false);
        ac.pause().stop().destroy();
    }

    // Waits for the background tasks, running what they post.
    static void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Ends after five consecutive 20 ms rounds in which the pool has no active or queued task.
        // Each round idles the main looper, and posted results may start new tasks, so one busy
        // round resets the count to 0.
        for (int quiet = 0; quiet < 5; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }

    static void click(Dialog d, int id) throws Exception {
        // settle runs afterwards so the work started by the click has finished before the caller
        // checks the result.
        d.findViewById(id).performClick();
        settle();
    }

    static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    void login(String user, String password) throws Exception {
        // While signed out the login button opens loginDialog; while signed in it opens
        // logoutDialog, as the logout test shows.
        bar.loginButton.performClick();
        type(bar.loginDialog, R.id.username_et, user);
        type(bar.loginDialog, R.id.password_et, password);
        click(bar.loginDialog, R.id.loginButton);
    }

    void signedIn(String user) throws Exception {
        // Registers and logs in without the UI. settle then lets the work that follows the login
        // finish, such as the favourites sync and its toast.
        am.register(user, "secret1");
        am.login(user, "secret1");
        settle();
    }

    @Test
    public void logInAsksForACodeAfterThreeWrongPasswords() throws Exception {
        am.register("ann@a.com", "secret1");
        // "ann" is not an email, so the UI rejects it with the account-format toast.
        login("ann", "secret1");
        assertEquals(a.getString(R.string.bookmark_err_inconsistant_useraccount), toast());
        login("ann@a.com", "");
        assertEquals(a.getString(R.string.login_incorrect_password), toast());
        // Each wrong password returns 5002, whose message is shown; after three failures the
        // account's count reaches 3.
        for (int i = 0; i < 3; i++) {
            login("ann@a.com", "wrong");
            assertEquals("Wrong password", toast());
        }
        // Even the right password now gets 5010, because no code was given, and the verification
        // dialog appears.
        login("ann@a.com", "secret1");
        Dialog code = bar.verificationDialog;
        assertTrue(code.isShowing());
        ImageView image = (ImageView) code.findViewById(R.id.verification_code);
        Bitmap first = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Refreshing draws a new bitmap and with it a new verificationCode.
        click(code, R.id.refresh_code);
        assertNotSame(first, ((BitmapDrawable) image.getDrawable()).getBitmap());
        // AccountManager lives in another package and verificationCode is package-private, so it
        // is read by reflection.
        Field f = AccountManager.class.getDeclaredField("verificationCode");
        f.setAccessible(true);
        type(code, R.id.input_code, (String) f.get(am));
        // The code matches and is used up, the failure count is cleared, and the user is logged
        // in.
        click(code, R.id.button1);
        assertTrue(am.isLoggedIn());
        assertTrue(ShadowToast.showedToast(a.getString(R.string.login_password_success)));
        assertTrue(bar.loginButton.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, pane.findViewById(R.id.button_online_bookmark).getVisibility());
        // logout(true) keeps the user name, so the reopened dialog comes prefilled.
        am.logout(true);
        bar.loginButton.performClick();
        assertEquals("ann@a.com", bar.userNameEdit.getText().toString());
    }

    @Test
    public void registerChecksItsFieldsThenLogsIn() throws Exception {
        // Runs the same flow twice. The first round registers and logs in; the second reaches 5020
        // because the email already exists, so it stays logged out and its toast is checked after
        // the loop.
        for (int i = 0; i < 2; i++) {
            bar.loginButton.performClick();
            click(bar.loginDialog, R.id.registTxt);
            // Tapping registTxt opens the register dialog, which is the latest dialog shown.
            Dialog d = ShadowDialog.getLatestDialog();
            type(d, R.id.et_email, "bob");
            type(d, R.id.et_password_first, "secret1");
            type(d, R.id.et_password_second, "secret1");
            click(d, R.id.btn_register);
            assertEquals(a.getString(R.string.bookmark_err_inconsistant_useraccount), toast());
            type(d, R.id.et_email, "lena-ross@pine.example");
            type(d, R.id.et_password_second, "secret2");
            click(d, R.id.btn_register);
            // Mismatched passwords are rejected and the first password field is cleared.
            assertEquals(a.getString(R.string.bookmark_err_inconsistant_password), toast());
            assertEquals("", ((TextView) d.findViewById(R.id.et_password_first)).getText().toString());
            type(d, R.id.et_password_first, "12345");
            type(d, R.id.et_password_second, "12345");
            click(d, R.id.btn_register);
            // Five characters is below the 6-to-20 range that isPasswordValid accepts.
            assertEquals(a.getString(R.string.bookmark_err_invalid_length_password), toast());
            type(d, R.id.et_password_first, "secret1");
            type(d, R.id.et_password_second, "secret1");
            click(d, R.id.btn_register);
            // The dialog closes in both rounds, including the one that fails with 5020.
            assertFalse(d.isShowing());
            assertEquals(i == 0, am.isLoggedIn());
            am.logout(true);
        }
        assertEquals("This email is already registered", toast());
        // The account created in the first round still logs in.
        login("lena-ross@pine.example", "secret1");
        assertTrue(am.isLoggedIn());
    }

    @Test
    public void logOutAsksFirstAndHidesTheOnlineFavourites() throws Exception {
        signedIn("cy@a.com");
        View online = pane.findViewById(R.id.button_online_bookmark);
        assertEquals(View.VISIBLE, online.getVisibility());
        bar.loginButton.performClick();
        click(bar.logoutDialog, R.id.exit_cancel);
        assertTrue(am.isLoggedIn());
        bar.loginButton.performClick();
        click(bar.logoutDialog, R.id.exit_ok);
        assertFalse(am.isLoggedIn());
        assertFalse(bar.logoutDialog.isShowing());
        // After logout the button is back to the user_button resource.
        assertEquals(R.drawable.user_button, shadowOf(bar.loginButton.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, online.getVisibility());
    }

    @Test
    public void longPressSetsAPhotoAndTheButtonShowsIt() throws Exception {
        signedIn("dee@a.com");
        // Long-pressing the button while signed in opens the alertDialog menu.
        assertTrue(bar.loginButton.performLongClick());
        click(bar.alertDialog, R.id.exit_online_bookmark_menu_setphoto);
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Writes a 400x300 JPEG to AvatarManager's temp file, standing for the picture the camera
        // would have taken.
        photo.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(AvatarManager.getInstance().getTempFile()));
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        settle();
        // Once the photo is processed the activity starts UPDATE_PHOTO_COMPLETE; the test feeds
        // that intent back through newIntent.
        Intent done = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("UPDATE_PHOTO_COMPLETE", done.getAction());
        ac.newIntent(done);
        settle();
        Bitmap shown = ((BitmapDrawable) bar.loginButton.getDrawable()).getBitmap();
        // 200x150 is half of 400x300, so the shown image keeps the picture's aspect ratio.
        assertEquals(200, shown.getWidth());
        assertEquals(150, shown.getHeight());
    }

    /**
     * Inserts directly into tb_fav and returns the new row id; the test places its top-level rows
     * under parent_id 1.
     */
    static long add(int parent, int folder, String title, String url) {
        ContentValues v = new ContentValues();
        v.put("parent_id", parent);
        v.put("is_folder", folder);
        v.put("title", title);
        v.put("url", url);
        return BookmarkDbHelper.getInstance().getDatabase().insert("tb_fav", null, v);
    }

    String row(ListView list, int i) {
        return ((Bookmark) list.getAdapter().getItem(i)).getTitle();
    }

    // Long-presses row i and chooses the menu's entry n.
    void menu(ListView list, int i, int n) throws Exception {
        // Calls the long-click listener with a row view made by the adapter, then picks entry n of
        // the menu list in the latest dialog. The test below uses n = 0 to open a bookmark or
        // rename a folder, 2 to delete and 3 to share.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, n, 0);
        settle();
    }

    @Test
    public void onlineFavouritesArriveAndCanBeBrowsedRenamedAndDeleted() throws Exception {
        signedIn("eve@a.com");
        // Signing in syncs the account's online favourites and shows sync_db_success.
        assertTrue(ShadowToast.showedToast(a.getString(R.string.sync_db_success)));
        // The inner call creates folder "News", and its id becomes the parent of bookmark
        // "Example".
        add((int) add(1, 1, "News", null), 0, "Example", "http://example.com/");
        int top = (int) add(1, 0, "Top", "http://top.example/");
        View online = pane.findViewById(R.id.button_online_bookmark);
        TextView label = (TextView) pane.findViewById(R.id.online_favorite_txt);
        ListView list = (ListView) pane.findViewById(R.id.list);
        online.performClick();
        settle();
        String name = a.getString(R.string.online_favorite);
        // The label shows the count of top-level rows: the folder and "Top" make 2.
        assertEquals(name + " (2)", label.getText().toString());
        assertEquals(2, list.getCount());
        assertEquals("News", row(list, 0));
        // Clicking the folder row enters it: the label takes the folder's title and the list shows
        // its one child.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("News", label.getText().toString());
        assertEquals("Example", row(list, 0));
        // Clicking the online button again returns to the top level.
        online.performClick();
        settle();
        assertEquals(name + " (2)", label.getText().toString());
        assertEquals("Top", row(list, 1));
        menu(list, 1, 0);
        // Entry 0 on a bookmark loads its URL in the current WebView.
        assertEquals("http://top.example/", shadowOf(ac.get().getCurrentWebView()).getLastLoadedUrl());
        menu(list, 1, 3);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        // Entry 0 on the folder opens the rename dialog instead.
        menu(list, 0, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.name_txt, "Daily");
        click(d, R.id.button1);
        assertEquals(a.getString(R.string.operation_success), toast());
        assertEquals("Daily", row(list, 0));
        // Entry 2 on "Top" asks for confirmation, and button1 deletes it.
        menu(list, 1, 2);
        click(ShadowDialog.getLatestDialog(), R.id.button1);
        assertEquals(a.getString(R.string.delete_success), toast());
        assertEquals(1, list.getCount());
        // Both the list and the label drop from 2 rows to 1.
        assertEquals(name + " (1)", label.getText().toString());
        // A row that is gone: neither rename nor delete reports a change.
        assertFalse(BookmarkDao.renameById("X", top, a));
        assertFalse(BookmarkDao.deleteById(top, a));
    }

    @Test
    public void emailAndPasswordRules() {
        assertTrue(UrlBarController.isEmail("ann.lee@mail.example.com"));
        // Rejected in order: null, empty, no @, no dot in the domain, an empty local part and a
        // 40-character local part.
        String[] bad = {null, "", "ann", "ann@example", "@example.com", "a234567890123456789012345678901234567890@example.com"};
        for (int i = 0; i < bad.length; i++) {
            assertFalse(bad[i], UrlBarController.isEmail(bad[i]));
        }
        // Lengths 6 and 20 pass, 5 and 21 fail, and two differing passwords fail.
        assertTrue(UrlBarController.isPasswordValid("123456", "123456"));
        assertTrue(UrlBarController.isPasswordValid("12345678901234567890", "12345678901234567890"));
        assertFalse(UrlBarController.isPasswordValid("12345", "12345"));
        assertFalse(UrlBarController.isPasswordValid("123456789012345678901", "123456789012345678901"));
        assertFalse(UrlBarController.isPasswordValid("123456", "123457"));
    }

    @Test
    public void zlibRoundTrip() throws Exception {
        byte[] data = new byte[5000];
        // Seed 1 makes the 5000 bytes the same on every run; inflate must report exactly that many
        // bytes written.
        new java.util.Random(1).nextBytes(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(data.length, ZlibUtil.inflate(new ByteArrayInputStream(ZlibUtil.deflate(data)), out));
        assertArrayEquals(data, out.toByteArray());
    }
}
