package com.qihoo360.browser.shadows;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's ShadowActivityGroup.getCurrentActivity() likewise returns only a test-set value;
 * answer from the real LocalActivityManager instead.
 */
@Implements(ActivityGroup.class)
public class ShadowEmbeddingActivityGroup extends ShadowEmbeddedActivity {
    @Implementation
    protected Activity getCurrentActivity() {
        return ((ActivityGroup) realActivity).getLocalActivityManager().getCurrentActivity();
    }
}
