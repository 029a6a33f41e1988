/*
 * Handles ad work by message code. Code 1 either installs a newly received banner in the ad view,
 * or removes the current one and reports failure. Code 2 shows a prepared alert dialog. Code 3
 * opens the full-screen ad unless it was already shown on the current date, and code 4 starts the
 * download controller. Ad view state is read and changed through WelvefenAdView's static
 * accessors. Ad listener callbacks are wrapped, so a listener that throws is only logged.
 */
package com.welvefen.adlib_android;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.welvefen.download.DownloadController;
import com.welvefen.download.DownloadHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

class WelvefenAdHandler extends Handler
{
  /**
   * Built once when the class loads. Entry 2 is a Bundle key, entries 1 and 3 are log messages,
   * entry 0 is a cache key and entry 4 is a date pattern.
   */
  private static final String[] stringTable = { decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")) };

  final WelvefenAdView adView;

  WelvefenAdHandler(WelvefenAdView adView)
  {
    this.adView = adView;
  }

  public void handleMessage(Message msg)
  {
    // With debug mode off, every case returns after its own work; with it on, control runs on into
    // the steps and cases that follow.
    boolean debug = SqliteOpenHelper.debugMode;
    super.handleMessage(msg);
    switch (msg.what) {
    case 1:
      try {
        AdIntentLauncher intentLauncher = (AdIntentLauncher)msg.obj;
        if ((intentLauncher != null) && (!intentLauncher.equals("")))
        {
          String line = msg.getData().getString(stringTable[2]);
          WelvefenAdView.setNextAd(this.adView, new AdBannerView(intentLauncher, this.adView.getContext(), false, WelvefenAdView.getAdDefaultSize(), WelvefenAdView.getBannerConfig(), line, 0, null));

          WelvefenAdView.getNextAd(this.adView).setBackgroundColor(this.adView.getAdBackgroundColor());
          WelvefenAdView.getNextAd(this.adView).setTextColor(this.adView.getAdTextColor());

          // The banner fills the parent's width, takes the default ad size as its height and is
          // centred horizontally.
          RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, WelvefenAdView.getAdDefaultSize());
          localLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
          WelvefenAdView.getNextAd(this.adView).setLayoutParams(localLayoutParams);
          if (WelvefenAdView.getAdListener(this.adView) != null) {
            try {
              WelvefenAdView.getAdListener(this.adView).onReceiveAd(this.adView);
            }
            catch (Exception listenerError) {
              AdLog.logError(stringTable[3]);
            }
          }
          WelvefenAdView.getNextAd(this.adView).setContainer(this.adView);
          this.adView.addView(WelvefenAdView.getNextAd(this.adView));
          // The first ad is shown directly; once an ad is on screen, a new one replaces it
          // instead.
          if (WelvefenAdView.getCurrentAd(this.adView) == null) {
            WelvefenAdView.showFirstAd(this.adView, WelvefenAdView.getNextAd(this.adView));
            if (!debug) return;
          }
          WelvefenAdView.replaceCurrentAd(this.adView, WelvefenAdView.getNextAd(this.adView));
          if (!debug) return;
        }
        // No usable ad: drop the current one and notify the listener
        if (WelvefenAdView.getCurrentAd(this.adView) != null) {
          this.adView.removeView(WelvefenAdView.getCurrentAd(this.adView));
          WelvefenAdView.setCurrentAd(this.adView, null);
        }
        if (WelvefenAdView.getAdListener(this.adView) != null)
          try {
            WelvefenAdView.getAdListener(this.adView).onFailedToReceiveAd(this.adView);
          } catch (Exception listenerError) {
            AdLog.logError(stringTable[1]);
          }
        return;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        if (!debug) return;
      }
      // falls through only when the debug flag is set
    case 2:
      ((AlertDialog.Builder)msg.obj).show();
      if (!debug) {
        return;
      }
    case 3:
      // The cached date is compared with today's date in the same pattern, so the full-screen ad
      // is built at most once per date value; a missing entry means it has not been shown yet.
      String lastShownDate = FileCache.getInstance(WelvefenAdView.getAdContext(this.adView), null).lookup(stringTable[0]);
      if (lastShownDate != null) {
        boolean shownToday = lastShownDate.equals(new SimpleDateFormat(stringTable[4]).format(new Date()));
        if (shownToday)
        {
          return;
        }
      }
      WelvefenAdView.setFullAdView(this.adView, new FullAdView(WelvefenAdView.getAdContext(this.adView), AdRequestBuilder.loadUserId(WelvefenAdView.getAdContext(this.adView), false), true));

      if (!debug) return;
    case 4:
      // Starting only when no download is running keeps a second run of the controller from being
      // launched.
      if (!DownloadHelper.isDownloadRunning(WelvefenAdView.getAdContext(this.adView)))
        DownloadController.getInstance(WelvefenAdView.getAdContext(this.adView)).start();
      break;
    default:
      break;
    }
  }

  private static char[] toCharBuffer(String string) {
    char[] charBuffer = string.toCharArray();
    if (charBuffer.length < 2) {
      charBuffer[0] = ((char)(charBuffer[0] ^ 0x27));
    }
    return charBuffer;
  }

  // XOR-decodes an obfuscated string with a five-character key
  private static String decode(char[] charBuffer) {
    int i = 0; for (int j = charBuffer.length; j > i; i++) {
      switch (i % 5) {
      case 0:
        charBuffer[i] = ((char)(charBuffer[i] ^ 0x46));
        break;
      case 1:
        charBuffer[i] = ((char)(charBuffer[i] ^ 0x52));
        break;
      case 2:
        charBuffer[i] = ((char)(charBuffer[i] ^ 0x4C));
        break;
      case 3:
        charBuffer[i] = ((char)(charBuffer[i] ^ 0x78));
        break;
      default:
        charBuffer[i] = ((char)(charBuffer[i] ^ 0x27));
      }
    }
    return new String(charBuffer).intern();
  }
}
