/*
 * Handles taps on an ad banner, and does nothing until the banner has ad info. Action type 3 takes
 * a download-aware path: a running download raises a confirm/cancel dialog, and otherwise a
 * FileCache status picks between closing the ad and opening the downloaded file. Every other type
 * closes the ad and later runs ReopenAdTask. Delayed work goes through one shared timer, and
 * AdBannerView's clicking flag guards the close sequence.
 */
package com.welvefen.adlib_android;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.welvefen.download.DownloadHelper;
import com.welvefen.download.DownloadTask;

import java.io.File;
import java.util.Timer;

class AdClickListener implements View.OnClickListener {
    private static final String[] strings;
    /**
     * One daemon timer is shared by every listener, so pending close or reopen tasks never keep
     * the process alive. Its tasks run on the timer thread, not on the UI thread.
     */
    private static final Timer timer = new Timer(true);

    final AdBannerView adView;


    static {
        // The table is filled once at class load, and onClick relies on each slot's position: for
        // example 2 is the dialog title and 5 the positive button label.
        String[] arrstring = new String[8];
        arrstring[0] = decrypt(prepareChars(""));
        arrstring[1] = decrypt(prepareChars(""));
        arrstring[2] = decrypt(prepareChars(""));
        arrstring[3] = decrypt(prepareChars(""));
        arrstring[4] = decrypt(prepareChars(""));
        arrstring[5] = decrypt(prepareChars(""));
        arrstring[6] = decrypt(prepareChars(""));
        arrstring[7] = decrypt(prepareChars(""));
        strings = arrstring;
    }

    AdClickListener(AdBannerView paramAdBannerView) {
        this.adView = paramAdBannerView;
    }

    static AdBannerView getAdView(AdClickListener paramAdClickListener) {
        return paramAdClickListener.adView;
    }

    // XORs each char with a key that repeats every five positions
    private static String decrypt(char[] chars) {
        // Overwrites the given array in place and returns an interned copy. For example, index 7
        // gives 7 % 5 = 2 and is XORed with 7, while index 9 falls to the default key 21.
        int j = chars.length;

        for (int k = 0; j > k; k++) {
            char c = chars[k];
            char charx;
            switch (k % 5) {
                case 0:
                    charx = 95;
                    break;
                case 1:
                    charx = 115;
                    break;
                case 2:
                    charx = 7;
                    break;
                case 3:
                    charx = 3;
                    break;
                default:
                    charx = 21;
                    break;
            }
            chars[k] = (char) (charx ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] prepareChars(String input) {
        char[] output = input.toCharArray();
        // Only a one-char input changes here: its char is XORed with 21 before decrypt XORs index
        // 0 with 95. Longer inputs pass through as is.
        if (output.length < 2) {
            output[0] = (char) (0x15 ^ output[0]);
        }
        return output;
    }

    public void onClick(View paramView) {
        // When debugMode is false, each branch below ends the click; when it is true, control also
        // runs on into the next check.
        boolean bool = SqliteOpenHelper.debugMode;
        if (this.adView.adInfo != null) {
            if (this.adView.adInfo.actionType == 3) {
                // A running download for this ad's tag means the user is asked first; the dialog
                // listeners are given this listener rather than the banner.
                if (DownloadHelper.getActiveDownloads(AdBannerView.getAppContext()).contains(this.adView.adInfo.getTag())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(paramView.getContext());
                    builder.setTitle(strings[2]);
                    builder.setMessage(strings[0]);
                    builder.setPositiveButton(strings[5], new ConfirmListener(this));
                    builder.setNegativeButton(strings[3], new CancelListener(this));
                    builder.show();
                    if (!bool)
                        return;
                }

                FileCache fileCache = FileCache.getInstance(AdBannerView.getAppContext(), DownloadHelper.getCacheName());
                // The cache maps the ad's delay value, as a string, to a status: -2 takes the
                // close path, 1 opens the stored file, and any other value ends the click.
                int flag = fileCache.findIdByKey(String.valueOf(this.adView.adInfo.getDelay()));

                if(flag == -2){
                    if (!paramView.isPressed()) {
                        return;
                    }
                    paramView.setPressed(false);
                    // The pressed reset and the clicking flag keep this tap from entering the
                    // close sequence again while it runs.
                    if (AdBannerView.isClicking(this.adView))
                        return;
                    AdBannerView.setClicking(this.adView, true);
                    if (AdBannerView.getAdListener(this.adView) != null) {
                        AdBannerView.getAdListener(this.adView).closeAd();
                    }
                    AdBannerView.closeOverlay(this.adView);

                    AdBannerView.setClicking(this.adView, false);

                    AdBannerView.setLastShownTime(this.adView.adInfo.now());
                    timer.schedule(new CloseAdTask(this), 1000L);
                    if (!bool)
                        return;
                }

                if (flag != 1)
                    return;

                DownloadTask task = fileCache.findTask(String.valueOf(this.adView.adInfo.getDelay()));
                Intent i = new Intent(strings[7]);
                // The path is external storage, then two table strings, then the task's file name;
                // strings[1] is the MIME type handed to the viewer.
                i.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + strings[4] + strings[6] + "" + task.fileName)), strings[1]);
                // This flag lets the activity start from the app context instead of from an
                // Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AdBannerView.getAppContext().startActivity(i);
                if (!bool)
                    return;

            }

            // For non-download ads this is the same close sequence as the -2 case, but
            // ReopenAdTask is scheduled instead of CloseAdTask.
            if (paramView.isPressed()) {
                paramView.setPressed(false);
                if (!AdBannerView.isClicking(this.adView)) {
                    AdBannerView.setClicking(this.adView, true);
                    {
                        if (AdBannerView.getAdListener(this.adView) != null) {
                            AdBannerView.getAdListener(this.adView).closeAd();
                        }
                        AdBannerView.closeOverlay(this.adView);
                    }

                    AdBannerView.setClicking(this.adView, false);

                    AdBannerView.setLastShownTime(this.adView.adInfo.now());
                    timer.schedule(new ReopenAdTask(this), 1000L);
                }
            }
        }
    }
}
