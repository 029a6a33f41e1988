package com.welvefen.adlib_android;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class AdRequestHandler extends Handler {
  private static final String[] strings;
  final AdContainerView owner;
  
  static {
    char[] arrayOfChar1 = AdRequestHandler.toKeyChars("");
    String str1 = AdRequestHandler.decrypt(arrayOfChar1).intern();
    char[] arrayOfChar2 = AdRequestHandler.toKeyChars("");
    String str2 = AdRequestHandler.decrypt(arrayOfChar2).intern();
    char[] arrayOfChar3 = AdRequestHandler.toKeyChars("");
    String str3 = AdRequestHandler.decrypt(arrayOfChar3).intern();
    String[] arrayOfString = new String[3];
    arrayOfString[0] = str1;
    arrayOfString[1] = str2;
    arrayOfString[2] = str3;
    strings = arrayOfString;
  }
  
  AdRequestHandler(AdContainerView paramAdContainerView) {
    this.owner = paramAdContainerView;
  }
  
  @Override
  public void handleMessage(Message paramMessage) {
    super.handleMessage(paramMessage);
    switch (paramMessage.what) {
      case 1:
        try {
          AdIntentLauncher localAdIntentLauncher = (AdIntentLauncher) paramMessage.obj;
          String cachedUrl = paramMessage.getData().getString(strings[2]);
          if (localAdIntentLauncher == null)
            return;
          if ((!localAdIntentLauncher.equals("")) && (cachedUrl != null) && (cachedUrl.length() != 0)) {
            AdContainerView.showNotificationFor(this.owner, localAdIntentLauncher);
          }
          return;
        } catch (Exception localException) {
          localException.printStackTrace();
          if (!SqliteOpenHelper.debugMode)
            return;
        }
        // in debug mode a failure falls through to the service start
      case 2:
        break;
      default:
        return;
    }
    try {
      Intent localIntent = new Intent(strings[1]);
      localIntent.putExtra(strings[0], true);
      AdContainerView.contextOf(this.owner).startService(localIntent);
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
          key = 103;
          break;
        case 1:
          key = 80;
          break;
        case 2:
          key = 2;
          break;
        case 3:
          key = 87;
          break;
        default:
          key = 31;
          break;
      }
      paramArrayOfChar[i] = (char) (key ^ c);
    }
    return new String(paramArrayOfChar);
  }
  
  private static char[] toKeyChars(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2)
      arrayOfChar[0] ^= 0x1F;
    return arrayOfChar;
  }
}
