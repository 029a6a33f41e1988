/*
 * Dispatches banner events on the handler's thread: load finished, progress bar hidden, toasts,
 * overlay closing, reloading after a failure, downloading ad data from a bundle, and mounting a
 * video player. Most cases act on the shared AdBannerView instance or its static members; the
 * failure case and case 4 use the banner this handler was built with. Bundle keys, toast texts and
 * log texts come from the table filled at class load.
 */
package com.welvefen.adlib_android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

class AdMessageHandler extends Handler {
    private static final String[] strings;

    final AdBannerView adView;


    static {
        String[] arrstring = new String[13];
        arrstring[0] = decrypt(prepareChars(""));
        arrstring[1] = decrypt(prepareChars(""));
        arrstring[2] = decrypt(prepareChars(""));
        arrstring[3] = decrypt(prepareChars(""));
        arrstring[4] = decrypt(prepareChars(""));
        arrstring[5] = decrypt(prepareChars(""));
        arrstring[6] = decrypt(prepareChars(""));
        arrstring[7] = decrypt(prepareChars(""));
        arrstring[8] = decrypt(prepareChars(""));
        arrstring[9] = decrypt(prepareChars(""));
        arrstring[10] = decrypt(prepareChars(""));
        arrstring[11] = decrypt(prepareChars(""));
        arrstring[12] = decrypt(prepareChars(""));
        strings = arrstring;
    }

    AdMessageHandler(AdBannerView paramAdBannerView) {
        this.adView = paramAdBannerView;
    }

    static AdBannerView getAdView(AdMessageHandler paramAdMessageHandler) {
        return paramAdMessageHandler.adView;
    }

    // XORs each char with a key that repeats every five positions
    private static String decrypt(char[] chars) {
        // The key cycle here is 109, 92, 70, 35, 90; index 8 gives 8 % 5 = 3 and key 35.
        int j = chars.length;

        for (int k = 0; j > k; k++) {
            char c = chars[k];
            char charx;
            switch (k % 5) {
                case 0:
                    charx = 109;
                    break;
                case 1:
                    charx = 92;
                    break;
                case 2:
                    charx = 70;
                    break;
                case 3:
                    charx = 35;
                    break;
                default:
                    charx = 90;
                    break;
            }
            chars[k] = (char) (charx ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] prepareChars(String input) {
        char[] output = input.toCharArray();
        if (output.length < 2) {
            output[0] = (char) (0x5a ^ output[0]);
        }
        return output;
    }

    public void handleMessage(Message paramMessage) {
        boolean bool = SqliteOpenHelper.debugMode;
        // each case falls through to the next one only in debug mode
        switch (paramMessage.what) {
            case 1:
                if (AdBannerView.progressBar != null) {
                    AdBannerView.progressBar.setVisibility(View.GONE);
                }
                AdBannerView.onLoadFinished();
                RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, 8);
                localLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                localLayoutParams.addRule(RelativeLayout.ALIGN_TOP);

                // For what=1, obj must be non-null, since its toString is logged after a fixed
                // prefix.
                AdLog.logWarning(new StringBuilder(strings[7])
                        .append(paramMessage.obj.toString()).toString());

                if (!bool)
                    return;

            case 2:
                if (AdBannerView.progressBar == null)
                    return;
                AdBannerView.progressBar.setVisibility(View.GONE);
                if (!bool)
                    return;

            case 3:
                // The toast text is read from the bundle. Case 3 is the only one that also passes
                // the message to the base Handler.
                String toast = paramMessage.getData().getString(strings[4]);
                Toast.makeText(AdBannerView.getAppContext(), toast, Toast.LENGTH_SHORT)
                        .show();
                super.handleMessage(paramMessage);
                if (!bool)
                    return;

            case AdBannerView.MSG_AD_LOADED:
                AdBannerView.closeOverlay(AdBannerView.getInstance());

                if (!bool) {
                    return;
                }

            case AdBannerView.MSG_AD_FAILED:
                if (this.adView.adInfo == null) {
                    return;
                }
                // Loading restarts from the static last shown time kept by AdBannerView.
                this.adView.adInfo.startLoading(AdBannerView.getLastShownTime());

                if (!bool) {
                    return;
                }

            case AdBannerView.MSG_AD_CLOSED:
                Toast.makeText(AdBannerView.getAppContext(), strings[0], Toast.LENGTH_LONG)
                        .show();
                if (!bool) {
                    return;
                }

            case AdBannerView.MSG_AD_DATA:
                Bundle b = paramMessage.getData();
                // Seven bundle values are passed to downloadAd in a fixed order of table keys; a
                // missing key gives null for that argument.
                AdBannerView.getInstance().downloadAd(b.getString(strings[3]),
                        b.getString(strings[9]), b.getString(strings[12]),
                        b.getString(strings[2]), b.getString(strings[11]),
                        b.getString(strings[1]), b.getString(strings[5]));

                if (!bool) {
                    return;
                }

            case 4:
                Bundle bundle = paramMessage.getData();
                bundle.getByteArray(strings[10]);
                String url = bundle.getString(strings[8]);
                try {
                    // The player becomes the banner's callback view and is added to its image
                    // container. Any failure is logged, and the message still counts as handled.
                    AdBannerView.setCallback(this.adView, new VideoPlayerView(
                            this.adView.getContext(), new AdCallback(this), url));
                    AdBannerView.getImageContainer(this.adView).addView(
                            AdBannerView.getCallback(this.adView));

                } catch (Exception ex) {
                    AdLog.logError(strings[6]);
                }
                break;

            default:
                return;
        }

    }
}
