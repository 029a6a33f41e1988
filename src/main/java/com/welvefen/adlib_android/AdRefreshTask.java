/*
 * Runs on a timer for one ad view and decides between asking for a fresh ad and showing a cached
 * one. When refresh is enabled and the banner state allows it, the task compares the current time
 * with the last request time stored in a FileCache string map. If a request is due, it stores the
 * new time and calls requestAd. Otherwise it loads the ad kept in the download cache, downloads
 * its image and posts the ad to the view's handler with what=1. In debug mode the early exits are
 * skipped, so the later branches run too. Every run ends by posting what=4 to the same handler.
 */
package com.welvefen.adlib_android;

import android.os.Bundle;
import android.os.Message;

import com.welvefen.download.DownloadHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.TimerTask;

class AdRefreshTask extends TimerTask {

    /**
     * Five strings built once in the static block. Index 4 is the map key of the last request
     * time, index 3 is the bundle key of the downloaded path, and the other three are log texts.
     */
    private static final String[] labels;

    final WelvefenAdView adView;

    static {
        labels = new String[]{decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars(""))};
    }

    AdRefreshTask(final WelvefenAdView adView) {
        this.adView = adView;
    }

    /**
     * XORs each char in place with a key picked by its position mod 5: 86, 123, 10, 32, 77 for
     * remainders 0 to 4. For example, index 7 gives remainder 2, so key 10. The array is changed
     * in place and the result is interned.
     */
    private static String decodeString(final char[] chars) {
        for (int length = chars.length, i = 0; length > i; ++i) {
            final char[] target = chars;
            final int index = i;
            final int value = chars[i];
            int key = 0;
            pickKey:
            {
                switch (i % 5) {
                    default: {
                        key = 77;
                        break pickKey;
                    }
                    case 0: {
                        key = 86;
                        break pickKey;
                    }
                    case 1: {
                        key = 123;
                        break pickKey;
                    }
                    case 2: {
                        key = 10;
                        break pickKey;
                    }
                    case 3: {
                        // This plain break leaves the switch, which has the same effect as leaving
                        // the labelled block.
                        key = 32;
                        break;
                    }
                }
            }
            target[index] = (char) (value ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * For a one-character string, the sole char is XORed with 77 here before decodeString applies
     * its own position key to it.
     */
    private static char[] stringToChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final char[] target = charArray;
            final int index = 0;
            final int value = target[0];
            final int key = 77;
            target[index] = (char) (value ^ key);
        }
        return charArray;
    }

    @Override
    public void run() {
        // Read once, so the whole run sees one value even if the flag changes meanwhile.
        final boolean debugMode = SqliteOpenHelper.debugMode;

        refresh:
        {
            // When refresh is disabled, everything is skipped except the final what=4 message.
            if (WelvefenAdView.isRefreshEnabled(this.adView)) {

                AdRequestBuilder.setClientId(WelvefenAdView.getAdUnit().getClientId());

                // Goes on when there is no banner, or when there is one and
                // AdBannerView.canShowOverlay is true.
                if (WelvefenAdView.getBanner(this.adView) != null && AdBannerView.canShowOverlay || WelvefenAdView.getBanner(this.adView) == null) {
                    final long currentTimeMillis = System.currentTimeMillis();
                    // Two caches are used: the one opened with a null path holds the string map
                    // with the request time, and the one under DownloadHelper's cache path holds
                    // the stored ad.
                    final FileCache instance = FileCache.getInstance(WelvefenAdView.getAdContext(this.adView), null);
                    final FileCache adCache = FileCache.getInstance(WelvefenAdView.getAdContext(this.adView), DownloadHelper.getCachePath());
                    final HashMap<String, String> loadStringMap = instance.loadStringMap();
                    // a new request is due once the stored request time is older than the refresh interval
                    boolean refreshDue = true;
                    if (loadStringMap.containsKey(AdRefreshTask.labels[4])) {
                        final long lastRequestTime = Long.valueOf(loadStringMap.get(AdRefreshTask.labels[4]));
                        // The elapsed time is in whole seconds and is compared with the interval
                        // minus 10 seconds. With an interval of 60000 ms the limit is 50: a
                        // request 45 s ago is not due, but one 55 s ago is. This lets a run that
                        // fires up to 10 s early still count as due.
                        if (new BigDecimal((currentTimeMillis - lastRequestTime) / 1000L).setScale(0, 4).intValue() < WelvefenAdView.getRefreshInterval() / 1000 - 10) {
                            refreshDue = false;
                        }
                    }
                    if (refreshDue) {
                        // The time is stored before the request, so a run that follows within the
                        // window does not request again.
                        instance.updateRecordPair(AdRefreshTask.labels[4], Long.valueOf(currentTimeMillis).toString());
                        AdLog.logWarning(AdRefreshTask.labels[2]);
                        this.adView.requestAd();
                        // Outside debug mode a fresh request ends the run here, with only the
                        // what=4 message still sent.
                        if (!debugMode) {
                            break refresh;
                        }
                    }
                    final AdIntentLauncher loadAd = adCache.loadAd();
                    if (loadAd != null && !loadAd.equals("")) {
                        AdLog.logWarning(AdRefreshTask.labels[1]);
                        loadAd.setContext(WelvefenAdView.getAdContext(this.adView));
                        // The returned string goes into the message bundle under labels[3] for the
                        // handler.
                        final String downloadToCache = loadAd.downloadToCache(this.adView.getContext(), loadAd.getReferrer(), loadAd.getImageUrl(), true, WelvefenAdView.getDownloadOption(this.adView));
                        final Message adMessage = new Message();
                        adMessage.obj = loadAd;
                        final Bundle data = new Bundle();
                        data.putString(AdRefreshTask.labels[3], downloadToCache);
                        adMessage.setData(data);
                        adMessage.what = 1;
                        this.adView.handler.sendMessage(adMessage);
                        if (!debugMode) {
                            break refresh;
                        }
                    }
                    // Reached when no cached ad was found, or in debug mode. It still sends
                    // what=1, and obj may be null.
                    AdLog.logWarning(AdRefreshTask.labels[0]);
                    final Message message = new Message();
                    message.obj = loadAd;
                    message.what = 1;
                    this.adView.handler.sendMessage(message);
                }
            }
        }
        // Always sent, including when refresh is disabled or the banner check fails.
        final Message downloadMessage = new Message();
        downloadMessage.what = 4;
        this.adView.handler.sendMessage(downloadMessage);
    }
}
