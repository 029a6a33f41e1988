/*
 * Runs on the handler's thread and turns a loaded full-screen ad into an AdBannerView shown
 * through FullActivity. Message what=2 only shows a prepared AlertDialog.Builder; what=1 carries
 * the ad in obj and its post text in the data bundle. On success the banner goes into the static
 * FullAdView.banner, a load timestamp is written to FileCache and the listener hears onReceiveAd.
 * A null ad or a thrown exception leads to onFailedToReceiveAd instead.
 */
package com.welvefen.adlib_android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

class AdLoadedHandler extends Handler {
    private static final String[] strings;

    final FullAdView adView;


    static {
        String[] arrstring = new String[3];
        arrstring[0] = decrypt(prepareChars(""));
        arrstring[1] = decrypt(prepareChars(""));
        arrstring[2] = decrypt(prepareChars(""));
        strings = arrstring;
    }

    AdLoadedHandler(FullAdView paramFullAdView) {
        this.adView = paramFullAdView;
    }

    static FullAdView getAdView(AdLoadedHandler paramAdLoadedHandler) {
        return paramAdLoadedHandler.adView;
    }

    // XORs each char with a key that repeats every five positions
    private static String decrypt(char[] chars) {
        // The key cycle here is 90, 22, 34, 100, 56; index 5 wraps back to 90.
        int j = chars.length;

        for (int k = 0; j > k; k++) {
            char c = chars[k];
            char charx;
            switch (k % 5) {
                case 0:
                    charx = 90;
                    break;
                case 1:
                    charx = 22;
                    break;
                case 2:
                    charx = 34;
                    break;
                case 3:
                    charx = 100;
                    break;
                default:
                    charx = 56;
                    break;
            }
            chars[k] = (char) (charx ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] prepareChars(String input) {
        char[] output = input.toCharArray();
        if (output.length < 2) {
            output[0] = (char) (0x38 ^ output[0]);
        }
        return output;
    }

    public void handleMessage(Message paramMessage) {
        boolean bool = SqliteOpenHelper.debugMode;
        super.handleMessage(paramMessage);
        // For what=2, obj must be a ready AlertDialog.Builder; it is shown on this handler's
        // thread.
        if (paramMessage.what == 2) {
            ((AlertDialog.Builder) paramMessage.obj).show();
            if (!bool)
                return;
        }

        if (paramMessage.what != 1)
            return;

        try {
            AdIntentLauncher ad = (AdIntentLauncher) paramMessage.obj;
            if ((ad != null) && (!ad.equals(""))) {

                Bundle b = paramMessage.getData();
                String postText = b.getString(strings[1]);
                // Missing or empty text stops here without calling either listener callback.
                if ((postText == null) || (postText.length() == 0))
                    return;
                // The banner lives in a static field, so each new load replaces the one built for
                // any earlier ad.
                FullAdView.banner = null;
                FullAdView.banner = new AdBannerView(ad, adView.getContext(), false, FullAdView
                        .getAdHeight(), FullAdView.getAdConfig(), postText, 1, this.adView);

                FullAdView.banner.setBackgroundColor(this.adView.getAdBackgroundColor());
                FullAdView.banner.setTextColor(this.adView.getAdTextColor());

                RelativeLayout.LayoutParams adv = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, FullAdView.getAdHeight());
                adv.addRule(RelativeLayout.CENTER_HORIZONTAL);
                FullAdView.banner.setLayoutParams(adv);
                FullAdView.banner.setContainer(null);

                // Records when this ad was loaded, formatted with the table's date pattern, under
                // a fixed key in FileCache.
                FileCache.getInstance(FullAdView.getHostContext(this.adView), null).updateRecordPair(strings[2],
                        new SimpleDateFormat(strings[0])
                                .format(new Date()));
                // Listener exceptions are swallowed so the banner is still set up after the
                // callback.
                if (FullAdView.getAdListener(this.adView) != null)
                    try {
                        FullAdView.getAdListener(this.adView).onReceiveAd(this.adView);
                    } catch (Exception ignored) {
                    }
                // getChannel is a delay in seconds: a value of 5 schedules FullAdDelayedTask after
                // 5000 ms on a Handler bound to this thread's looper. A value of 0 or less
                // schedules nothing.
                if (ad.getChannel() > 0) {
                    new Handler().postDelayed(
                            new FullAdDelayedTask(this),
                            1000 * ad.getChannel());
                }

                // Only a visible banner is handed to the view and opens FullActivity; otherwise it
                // is hidden and stays in the static field.
                if (FullAdView.banner.getVisibility() == View.VISIBLE) {
                    FullAdView.setBannerView(this.adView, FullAdView.banner);

                    Intent intent = new Intent(AdRequestBuilder.getAppContext(), FullActivity.class);
                    this.adView.getContext().startActivity(intent);
                    if (!bool)
                        return;
                }
                FullAdView.banner.setVisibility(View.GONE);
                if (!bool)
                    return;
            }

            // Reached with a null ad, or in debug mode after the success path; with no listener
            // there is nothing to report.
            if (FullAdView.getAdListener(this.adView) == null) {
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Also reached after any exception above; a null listener here throws, and the catch
            // swallows that.
            FullAdView.getAdListener(this.adView).onFailedToReceiveAd(this.adView);
        } catch (Exception ignored) {
        }
    }
}
