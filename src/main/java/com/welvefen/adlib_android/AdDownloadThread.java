/*
 * A background thread fetches one full-screen ad and reports it to the view's adHandler as a
 * what=1 message. If the ad's media already sits in the external-storage cache, the message
 * carries the ad plus its source URL. If not, a cache download starts and no message is sent on
 * this run. A failed request still sends what=1 with whatever the request returned.
 */
package com.welvefen.adlib_android;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import java.io.File;

class AdDownloadThread extends Thread {
    private static final String[] strings;


    static {
        String[] arrstring = new String[4];
        arrstring[0] = decrypt(prepareChars(""));
        arrstring[1] = decrypt(prepareChars(""));
        arrstring[2] = decrypt(prepareChars(""));
        arrstring[3] = decrypt(prepareChars(""));
        strings = arrstring;
    }

    final FullAdView adView;

    AdDownloadThread(FullAdView paramFullAdView) {
        this.adView = paramFullAdView;
    }

    // XORs each char with a key that repeats every five positions
    private static String decrypt(char[] chars) {
        // The key cycle here is 59, 10, 39, 42, 49; index 3, for example, is XORed with 42.
        int j = chars.length;

        for (int k = 0; j > k; k++) {
            char c = chars[k];
            char charx;
            switch (k % 5) {
                case 0:
                    charx = 59;
                    break;
                case 1:
                    charx = 10;
                    break;
                case 2:
                    charx = 39;
                    break;
                case 3:
                    charx = 42;
                    break;
                default:
                    charx = 49;
                    break;
            }
            chars[k] = (char) (charx ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] prepareChars(String input) {
        char[] output = input.toCharArray();
        if (output.length < 2) {
            output[0] = (char) (0x31 ^ output[0]);
        }
        return output;
    }


    public void run() {


        AdIntentLauncher ai;
        try {
            // This is a network request with retries, for the unit id held by FullAdView.
            ai = AdRequestBuilder.requestWithRetry(this.adView.getContext(), FullAdView.getAdUnit()
                    .getUnitId(), false);

            Message msg = new Message();
            if ((ai != null) && (!ai.equals(""))) {
                String imageUrl = "";
                String cachedFileName;
                // Image ads cache the image URL and other ads the referrer. Either way, the file
                // name is the hex hash of that URL, so the existence check below looks for that
                // exact name.
                if (FullAdView.isImageAd(this.adView)) {
                    imageUrl = ai.getImageUrl();
                    String ext = ai.getImageUrl().substring(ai.getImageUrl()
                            .lastIndexOf(""));
                    cachedFileName = Environment.getExternalStorageDirectory()
                            + strings[2] + strings[0] + ""
                            + FileUtils.hashHex(ai.getImageUrl()) + ext;
                } else {
                    imageUrl = ai.getReferrer();
                    String ext = ai.getReferrer().substring(
                            ai.getReferrer().lastIndexOf(""));
                    cachedFileName = Environment.getExternalStorageDirectory()
                            + strings[2] + strings[0] + ""
                            + FileUtils.hashHex(ai.getReferrer()) + ext;

                }
                File f = new File(cachedFileName);
                if (!f.exists()) {
                    // Both URLs go to downloadToCache together with the image-ad flag. Returning
                    // here means the handler hears nothing until a later run finds the file.
                    ai.downloadToCache(this.adView.getContext(), ai.getReferrer(),
                            ai.getImageUrl(), true, FullAdView.isImageAd(this.adView));
                    return;
                }

                msg.obj = ai;
                Bundle b = new Bundle();
                // The source URL travels in the bundle under table key 3, while the ad object
                // rides in msg.obj.
                b.putString(strings[3], imageUrl);
                msg.setData(b);
                msg.what = 1;
                this.adView.adHandler.sendMessage(msg);
                return;
            }

            // On this failure path obj holds the request result as is, possibly null, and what
            // stays 1.
            AdLog.logWarning(strings[1]);
            msg.obj = ai;
            msg.what = 1;
            this.adView.adHandler.sendMessage(msg);

        } catch (Exception e) {
            // An exception ends the run without any message, so the view gets no report of this
            // attempt.
            e.printStackTrace();
        }
    }
}
