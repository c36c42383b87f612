package com.qihoo360.browser.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.qihoo360.browser.BrowserActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the browser: launches BrowserActivity under Robolectric (the host), prints the visible
 * views of its window and writes a PNG of it. Usage: ScreenshotMain [out.png]
 */
public final class ScreenshotMain {
    static final String OUT_PROPERTY = "browser.screenshot.out";

    private ScreenshotMain() {
    }

    public static void main(String[] args) {
        System.setProperty(OUT_PROPERTY, args.length > 0 ? args[0] : "target/screenshot.png");
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Run through JUnitCore so that Robolectric's runner builds the sandbox. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w1024dp-h768dp-xlarge-land-mdpi")
    public static class Start {
        @Test
        public void start() throws Exception {
            BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View decor = activity.getWindow().getDecorView();
            System.out.print(ViewTreeDump.dump(decor));

            File out = new File(System.getProperty(OUT_PROPERTY)).getAbsoluteFile();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                    Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("wrote " + out);
        }
    }
}
