package com.welvefen.adlib_android;

import android.os.Bundle;
import android.os.Message;

class AdFetchThread extends Thread {
  private static final String resultKey = decrypt(toKeyChars(
      "")).intern();
  final AdContainerView owner;
  
  AdFetchThread(AdContainerView paramAdContainerView) {
    this.owner = paramAdContainerView;
  }
  
  @Override
  public void run() {
    try {
      AdIntentLauncher localAdIntentLauncher = AdRequestBuilder.requestWithRetry(this.owner.getContext(),
          AdContainerView.getConfig().getUnitId(), true);
      Message localMessage = new Message();
      if (localAdIntentLauncher != null && !localAdIntentLauncher.equals("")) {
        String cachedUrl = localAdIntentLauncher.downloadToCache(this.owner.getContext(), localAdIntentLauncher.getReferrer(),
            localAdIntentLauncher.getImageUrl(), true, AdContainerView.isLandscapeOf(this.owner));
        localMessage.obj = localAdIntentLauncher;
        Bundle localBundle = new Bundle();
        localBundle.putString(resultKey, cachedUrl);
        localMessage.setData(localBundle);
        localMessage.what = 1;
        this.owner.handler.sendMessage(localMessage);
        return;
      }
      localMessage.what = 2;
      this.owner.handler.sendMessage(localMessage);
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
  
  private static String decrypt(char[] paramArrayOfChar) {
    int length = paramArrayOfChar.length;
    for (int i = 0; length > i; i++) {
      char c = paramArrayOfChar[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 53;
          break;
        case 1:
          key = 126;
          break;
        case 2:
          key = 123;
          break;
        case 3:
          key = 59;
          break;
        default:
          key = 10;
          break;
      }
      paramArrayOfChar[i] = (char) (key ^ c);
    }
    return new String(paramArrayOfChar);
  }
  
  private static char[] toKeyChars(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2)
      arrayOfChar[0] ^= 0xA;
    return arrayOfChar;
  }
}
