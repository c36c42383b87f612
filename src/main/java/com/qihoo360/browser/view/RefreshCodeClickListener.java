package com.qihoo360.browser.view;

import android.view.View;

import com.qihoo360.browser.stats.StatsReporter;

final class RefreshCodeClickListener implements View.OnClickListener{
    private UrlBar urlBar;
    
    RefreshCodeClickListener(UrlBar urlBar){
        this.urlBar = urlBar;
    }
    
    @Override
    public final void onClick(View view) {
        // Reports the click first, then reloads the verification code image.
        StatsReporter.getInstance().report(1081301, 1);
        this.urlBar.loadVerificationCodeImage(); 
    }
}
