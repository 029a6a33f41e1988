package com.welvefen.adlib_android;

import android.app.AlertDialog;
import android.os.Message;

class AdDialogThread extends Thread {
  private static final String[] strings;
  final WelvefenAdView adView;
  
  static {
    char[] arrayOfChar1 = AdDialogThread.toKeyChars("");
    String str1 = AdDialogThread.decrypt(arrayOfChar1).intern();
    char[] arrayOfChar2 = AdDialogThread.toKeyChars("");
    String str2 = AdDialogThread.decrypt(arrayOfChar2).intern();
    char[] arrayOfChar3 = AdDialogThread.toKeyChars("");
    String str3 = AdDialogThread.decrypt(arrayOfChar3).intern();
    char[] arrayOfChar4 = AdDialogThread.toKeyChars("");
    String str4 = AdDialogThread.decrypt(arrayOfChar4).intern();
    char[] arrayOfChar5 = AdDialogThread.toKeyChars("");
    String str5 = AdDialogThread.decrypt(arrayOfChar5).intern();
    char[] arrayOfChar6 = AdDialogThread.toKeyChars("");
    String str6 = AdDialogThread.decrypt(arrayOfChar6).intern();
    String[] arrayOfString = new String[6];
    arrayOfString[0] = str1;
    arrayOfString[1] = str2;
    arrayOfString[2] = str3;
    arrayOfString[3] = str4;
    arrayOfString[4] = str5;
    arrayOfString[5] = str6;
    strings = arrayOfString;
  }
  
  AdDialogThread(WelvefenAdView paramWelvefenAdView) {
    this.adView = paramWelvefenAdView;
  }
  
  static WelvefenAdView getAdView(AdDialogThread paramAdDialogThread) { return paramAdDialogThread.adView; }
  
  @Override
  public void run() {
    try {
      String url = AdRequestBuilder.fetchFallbackConfig(1);
      if (!FileUtils.isBlank(url)) {
        String logMessage = strings[5] + url;
        AdLog.logDebug(logMessage);
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.adView.getContext());
        localBuilder.setTitle(strings[4]).setMessage(strings[3]);
        OpenUrlListener localUrlOpenListener = new OpenUrlListener(this, url);
        localBuilder.setPositiveButton(strings[1], localUrlOpenListener);
        AdDialogCancelListener localAdDialogCancelListener = new AdDialogCancelListener(this);
        localBuilder.setNegativeButton(strings[2], localAdDialogCancelListener);
        Message localMessage = new Message();
        localMessage.what = 2;
        localMessage.obj = localBuilder;
        this.adView.handler.sendMessage(localMessage);
      }
    } catch (Exception localException) {
      AdLog.logDebug(strings[0]);
    }
  }
  
  private static String decrypt(char[] paramArrayOfChar) {
    int length = paramArrayOfChar.length;
    for (int i = 0; length > i; i++) {
      char c = paramArrayOfChar[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 109;
          break;
        case 1:
          key = 22;
          break;
        case 2:
          key = 81;
          break;
        case 3:
          key = 32;
          break;
        default:
          key = 63;
          break;
      }
      paramArrayOfChar[i] = (char) (key ^ c);
    }
    return new String(paramArrayOfChar);
  }
  
  private static char[] toKeyChars(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2)
      arrayOfChar[0] ^= 0x3F;
    return arrayOfChar;
  }
}
