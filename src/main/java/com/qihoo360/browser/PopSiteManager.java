package com.qihoo360.browser;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PopSiteManager {
    private static PopSiteManager instance = null;
    private static List<PopSite> popSites = new CopyOnWriteArrayList<PopSite>();
    private Context context;
    
    private static String[] domains = {"eyi.com"};
    
    private PopSiteManager(Context context) {
        this.context = context;
        // start load pop sites thread
        new PopSiteLoader(this).start();
    }
    
    /**
     * Only the first call's context is kept; later contexts are ignored. Building the instance
     * also starts the delayed loader thread.
     */
    public static PopSiteManager getInstance(Context context) {
        if (null == instance) {
            synchronized (PopSiteManager.class) {
                if (null == instance) {
                    instance = new PopSiteManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Searches shorter than 2 characters return an empty list. Otherwise matches are by title
     * substring, capped at max.
     */
    public static List<PopSite> searchPopSites(String searchStr, int max) {
        List<PopSite> popSites = new ArrayList<PopSite>();
        if (searchStr.length() >= 2) {
            // The list may still be filling from the loader thread, so early searches can see
            // fewer sites; the loop walks a snapshot of it.
            for (PopSite popSite : PopSiteManager.popSites) {
                if (popSite.title.contains(searchStr)) {
                    popSites.add(popSite);
                    if (popSites.size() >= max) {
                        return popSites;
                    }
                }
            }
        }
        return popSites;
    }
    
    public final void loadPopSites() {
        try {
            BufferedReader br;
            
            // load from assets
            InputStream is = context.getAssets().open("pop_sites.txt");
            // The asset is decoded as GB2312.
            br = new BufferedReader(new InputStreamReader(is, "gb2312"));
            String line = br.readLine();
            while(line != null) {
                // parse line
                int eq = line.indexOf('=');
                PopSite popSite = new PopSite(this, line.substring(0, eq), line.substring(eq + 1));
                popSites.add(popSite);
                line = br.readLine();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
