/*
 * Builds the main browser activity once and checks its first screen: the address bar is a UrlBar
 * with its edit field, exactly one tab is open with a current WebView, and the left pane activity
 * offers buttons for bookmarks, history, most visited and online bookmarks.
 */
package com.qihoo360.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.view.UrlBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainWindowTest {

    @Test
    public void mainWindowOpensWithUrlBarOneTabAndTheLeftPane() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();

        assertTrue(activity.findViewById(R.id.title_bar) instanceof UrlBar);
        assertNotNull(activity.findViewById(R.id.edit_url));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.tabs)).getChildCount());
        assertNotNull(activity.getCurrentWebView());

        // The left pane runs as a child activity, looked up under the id "left_pane" in the main
        // activity's LocalActivityManager.
        Activity pane = activity.getLocalActivityManager().getActivity("left_pane");
        assertNotNull(pane.findViewById(R.id.button_bookmark));
        assertNotNull(pane.findViewById(R.id.button_history));
        assertNotNull(pane.findViewById(R.id.button_most_visited));
        assertNotNull(pane.findViewById(R.id.button_online_bookmark));
    }
}
