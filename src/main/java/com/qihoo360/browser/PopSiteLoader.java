package com.qihoo360.browser;

/**
 * pop sites loading thread
 */
final class PopSiteLoader extends Thread {
    private PopSiteManager manager;

    PopSiteLoader(PopSiteManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // wait for 5s
        try {
            sleep(5000);
        } catch (InterruptedException ignored) {
            // If interrupted during the wait, nothing is loaded.
            return;
        }

        // do load pop sites
        manager.loadPopSites();
    }
}
