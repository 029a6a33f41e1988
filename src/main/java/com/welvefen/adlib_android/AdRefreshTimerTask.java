/*
 * Timer task that, each time it fires, passes the stored ad view to WelvefenAdView.onRefreshTimer
 * on the Timer's own thread.
 */
package com.welvefen.adlib_android;

import java.util.TimerTask;

class AdRefreshTimerTask extends TimerTask {

    final WelvefenAdView adView;

    AdRefreshTimerTask(final WelvefenAdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        WelvefenAdView.onRefreshTimer(this.adView);
    }
}
