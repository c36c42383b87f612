/*
 * Tests the updater end to end against a local UpdateServer. serve starts the server and writes
 * its address to onUpdaterTest.txt on external storage. The browser then queries it with its
 * version and signature, downloads into qihoo_browser/update.apk and starts an ACTION_VIEW
 * installer intent, or deletes the file when the MD5 does not match. setUp clears the
 * UpdateManager singleton and rewrites the package file, and tearDown restores startDelay and
 * stops the server. The remaining tests call Md5Utils, UrlEncoder and UpdaterUtils.buildSignature
 * directly.
 */
package com.qihoo360.browser.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.qihoo360.browser.BrowserActivity;
import com.qihoo360.browser.util.Encoder;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {
    /**
     * Its shadow records every started activity; waitForActivity and the assertions read them from
     * there.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The path the updater saves its download to; the tests check this file's presence and
     * contents.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), "qihoo_browser/update.apk");
    /**
     * Temporary file whose bytes UpdateServer serves as the package; setUp gives it fresh contents
     * for each test.
     */
    private File pkg;
    /**
     * Set by serve and stopped in tearDown; stays null in tests that never call serve.
     */
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        // The host keeps statics between tests: start from no UpdateManager, as a new process does.
        Field f = UpdateManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        // The field is static, so the object argument is null.
        f.set(null, null);
        pkg = File.createTempFile("pkg", ".apk");
        write(pkg, "the new package");
    }

    @After
    public void tearDown() {
        // The first test sets this static to 0, so it is put back to 60 * 1000L = 60000 ms for the
        // next test in the same host.
        UpdateManager.startDelay = 60 * 1000L;
        if (server != null) server.stop();
    }

    private static void write(File file, String text) throws Exception {
        // Creates the external-storage folders that the written paths need under Robolectric.
        file.getParentFile().mkdirs();
        FileWriter w = new FileWriter(file);
        w.write(text);
        w.close();
    }

    // Starts the server and puts its address in the test setting.
    private void serve(int version, String md5) throws Exception {
        // A null md5 offers no digest; the second test passes one that does not match pkg.
        server = new UpdateServer(version, pkg, md5);
        write(new File(Environment.getExternalStorageDirectory(), "onUpdaterTest.txt"), server.getAddress() + "\n");
    }

    private Intent waitForActivity() throws Exception {
        // Polls up to 100 times at 50 ms, about 5 s. Each round runs the work posted to the main
        // looper, then takes the next started activity. Intents that are not ACTION_VIEW are
        // consumed and skipped, and null comes back on timeout.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) return intent;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void browserFindsNewerVersionDownloadsItAndStartsInstaller() throws Exception {
        // Offers version 2, newer than the version 1 that the query below shows the browser
        // sending.
        serve(2, null);
        // Makes the check start as soon as the activity is set up instead of after 60 s.
        UpdateManager.startDelay = 0;
        Robolectric.buildActivity(BrowserActivity.class).setup();

        Intent intent = waitForActivity();
        assertEquals(Uri.fromFile(apk), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("the new package", new String(java.nio.file.Files.readAllBytes(apk.toPath())));
        // The request carries the current version, 1, and the signature built from the device's
        // model and fingerprint.
        assertEquals("version=1&sign=" + UpdaterUtils.buildSignature(), server.lastQuery);
    }

    @Test
    public void sameVersionGetsNothingAndMd5MismatchDeletesThePackage() throws Exception {
        // Version 1 equals the installed one, so nothing is downloaded and no installer starts.
        serve(1, null);
        UpdateManager.getInstance(app).checkUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(apk.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Stopped here because the next serve call replaces the server field.
        server.stop();

        // A well-formed 32-digit hex digest that differs from pkg's, so the check after the
        // download fails.
        serve(2, "0123456789abcdef0123456789abcdef");
        UpdateManager.getInstance(app).checkUpdate();
        // The file is on disk as soon as checkUpdate returns; it is deleted only once the posted
        // work runs, which the loop below waits for.
        assertTrue(apk.exists());
        for (int i = 0; i < 100 && apk.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(apk.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void md5IsUppercaseHexOfTheFileAndNullWithoutIt() throws Exception {
        write(pkg, "abc");
        // MD5 of "abc" in uppercase hex; a missing file gives null rather than an exception.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Utils.fileMd5(pkg.getPath()));
        assertNull(Md5Utils.fileMd5(pkg.getPath() + ".missing"));
    }

    @Test
    public void urlEncoderSubstitutesThroughItsTable() {
        // Space becomes %20 after substitution; non-ASCII is dropped.
        assertEquals("YMzLEcB=O&LE1B=Nu%20", UrlEncoder.encode("version=1&sign=0a \u00e9"));
    }

    @Test
    public void signatureIsEncodedPrimaryIdThenSecondaryId() {
        // The expected signature is Encoder.encode applied to model followed by fingerprint with
        // no separator: "Pad" + "vendor/pad:4.0".
        ShadowBuild.setModel("Pad");
        ShadowBuild.setFingerprint("vendor/pad:4.0");
        assertEquals(Encoder.encode("Padvendor/pad:4.0".getBytes()), UpdaterUtils.buildSignature());
    }
}
