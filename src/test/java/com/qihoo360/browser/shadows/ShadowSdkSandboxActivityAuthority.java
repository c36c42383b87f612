package com.qihoo360.browser.shadows;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * LocalActivityManager.startActivity goes through ActivityThread.performLaunchActivity, which on
 * SDK 35 calls SdkSandboxActivityAuthority.isSdkSandboxActivityIntent(mSystemContext, intent).
 * Robolectric's ActivityThread has no system context (null), so the real method throws a
 * NullPointerException. The app never starts SDK-sandbox activities: answer false.
 * Registered for every test through src/test/resources/robolectric.properties (shadows=...).
 */
@Implements(
        className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
        isInAndroidSdk = false,
        minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
