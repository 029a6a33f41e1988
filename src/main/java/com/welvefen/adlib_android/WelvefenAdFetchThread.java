package com.welvefen.adlib_android;

import android.os.Bundle;
import android.os.Message;

import com.welvefen.download.DownloadHelper;

class WelvefenAdFetchThread extends Thread {
  private static final String[] strings;
  final WelvefenAdView adView;
  
  static {
    char[] arrayOfChar1 = WelvefenAdFetchThread.toKeyChars("");
    String str1 = WelvefenAdFetchThread.decrypt(arrayOfChar1).intern();
    char[] arrayOfChar2 = WelvefenAdFetchThread.toKeyChars("");
    String str2 = WelvefenAdFetchThread.decrypt(arrayOfChar2).intern();
    char[] arrayOfChar3 = WelvefenAdFetchThread.toKeyChars("");
    String str3 = WelvefenAdFetchThread.decrypt(arrayOfChar3).intern();
    char[] arrayOfChar4 = WelvefenAdFetchThread.toKeyChars("");
    String str4 = WelvefenAdFetchThread.decrypt(arrayOfChar4).intern();
    String[] arrayOfString = new String[4];
    arrayOfString[0] = str1;
    arrayOfString[1] = str2;
    arrayOfString[2] = str3;
    arrayOfString[3] = str4;
    strings = arrayOfString;
  }
  
  WelvefenAdFetchThread(WelvefenAdView paramWelvefenAdView) {
    this.adView = paramWelvefenAdView;
  }
  
  @Override
  public void run() {
    try {
      AdIntentLauncher localAd = AdRequestBuilder.requestWithRetry(WelvefenAdView.contextOf(this.adView),
          WelvefenAdView.getAdUnit().getUnitId(), false);
      AdLog.logWarning(strings[1]);
      if (localAd != null && !localAd.equals("")) {
        FileCache.getInstance(WelvefenAdView.contextOf(this.adView), DownloadHelper.getCachePath()).addAd(localAd);
        String cachedUrl = localAd.downloadToCache(this.adView.getContext(), localAd.getReferrer(), localAd.getImageUrl(),
            true, WelvefenAdView.isLandscapeOf(this.adView));
        Message localMessage = new Message();
        localMessage.obj = localAd;
        Bundle localBundle = new Bundle();
        localBundle.putString(strings[0], cachedUrl);
        localMessage.setData(localBundle);
        localMessage.what = 1;
        this.adView.handler.sendMessage(localMessage);
        if (!SqliteOpenHelper.debugMode)
          return;
      }
      AdLog.logError(strings[2]);
      Message localFailureMessage = new Message();
      localFailureMessage.obj = localAd;
      localFailureMessage.what = 1;
      this.adView.handler.sendMessage(localFailureMessage);
    } catch (Exception localException) {
      AdLog.logError(strings[3]);
      this.adView.handler.sendEmptyMessage(1);
    }
  }
  
  private static String decrypt(char[] paramArrayOfChar) {
    int length = paramArrayOfChar.length;
    for (int i = 0; length > i; i++) {
      char c = paramArrayOfChar[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 48;
          break;
        case 1:
          key = 58;
          break;
        case 2:
          key = 105;
          break;
        case 3:
          key = 36;
          break;
        default:
          key = 82;
          break;
      }
      paramArrayOfChar[i] = (char) (key ^ c);
    }
    return new String(paramArrayOfChar);
  }
  
  private static char[] toKeyChars(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2)
      arrayOfChar[0] ^= 0x52;
    return arrayOfChar;
  }
}
