package com.welvefen.adlib_android;

import android.util.Log;

public class AdLog {
  public static int logLevel;
  private static final String tag;
  
  static {
    char[] arrayOfChar = toKeyChars("");
    tag = decrypt(arrayOfChar).intern();
  }
  
  public static void logDebug(String paramString) {}
  
  public static void logInfo(String paramString) {}
  
  public static void logError(String paramString) {
    Log.e(tag, paramString);
  }
  
  public static void logWarning(String paramString) {}
  
  public static void logVerbose(String paramString) {}
  
  private static String decrypt(char[] paramArrayOfChar) {
    int length = paramArrayOfChar.length;
    for (int i = 0; length > i; i++) {
      char c = paramArrayOfChar[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 11;
          break;
        case 1:
          key = 52;
          break;
        case 2:
          key = 38;
          break;
        case 3:
          key = 17;
          break;
        default:
          key = 89;
          break;
      }
      paramArrayOfChar[i] = (char) (key ^ c);
    }
    return new String(paramArrayOfChar);
  }
  
  private static char[] toKeyChars(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2)
      arrayOfChar[0] ^= 0x59;
    return arrayOfChar;
  }
}
