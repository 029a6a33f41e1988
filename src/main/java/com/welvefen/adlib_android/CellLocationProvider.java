package com.welvefen.adlib_android;

import android.content.Context;
import android.location.Location;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class CellLocationProvider {
  private static final String[] strings;
  TelephonyManager telephonyManager;
  
  static {
    char[] arrayOfChar1 = CellLocationProvider.toKeyChars("");
    String str1 = CellLocationProvider.decrypt(arrayOfChar1).intern();
    char[] arrayOfChar2 = CellLocationProvider.toKeyChars("");
    String str2 = CellLocationProvider.decrypt(arrayOfChar2).intern();
    char[] arrayOfChar3 = CellLocationProvider.toKeyChars("");
    String str3 = CellLocationProvider.decrypt(arrayOfChar3).intern();
    char[] arrayOfChar4 = CellLocationProvider.toKeyChars("");
    String str4 = CellLocationProvider.decrypt(arrayOfChar4).intern();
    char[] arrayOfChar5 = CellLocationProvider.toKeyChars("");
    String str5 = CellLocationProvider.decrypt(arrayOfChar5).intern();
    char[] arrayOfChar6 = CellLocationProvider.toKeyChars("");
    String str6 = CellLocationProvider.decrypt(arrayOfChar6).intern();
    char[] arrayOfChar7 = CellLocationProvider.toKeyChars("");
    String str7 = CellLocationProvider.decrypt(arrayOfChar7).intern();
    char[] arrayOfChar8 = CellLocationProvider.toKeyChars("");
    String str8 = CellLocationProvider.decrypt(arrayOfChar8).intern();
    char[] arrayOfChar9 = CellLocationProvider.toKeyChars("");
    String str9 = CellLocationProvider.decrypt(arrayOfChar9).intern();
    char[] arrayOfChar10 = CellLocationProvider.toKeyChars("");
    String str10 = CellLocationProvider.decrypt(arrayOfChar10).intern();
    char[] arrayOfChar11 = CellLocationProvider.toKeyChars("");
    String str11 = CellLocationProvider.decrypt(arrayOfChar11).intern();
    char[] arrayOfChar12 = CellLocationProvider.toKeyChars("");
    String str12 = CellLocationProvider.decrypt(arrayOfChar12).intern();
    char[] arrayOfChar13 = CellLocationProvider.toKeyChars("");
    String str13 = CellLocationProvider.decrypt(arrayOfChar13).intern();
    char[] arrayOfChar14 = CellLocationProvider.toKeyChars("");
    String str14 = CellLocationProvider.decrypt(arrayOfChar14).intern();
    char[] arrayOfChar15 = CellLocationProvider.toKeyChars("");
    String str15 = CellLocationProvider.decrypt(arrayOfChar15).intern();
    char[] arrayOfChar16 = CellLocationProvider.toKeyChars("");
    String str16 = CellLocationProvider.decrypt(arrayOfChar16).intern();
    String[] arrayOfString = new String[16];
    arrayOfString[0] = str1;
    arrayOfString[1] = str2;
    arrayOfString[2] = str3;
    arrayOfString[3] = str4;
    arrayOfString[4] = str5;
    arrayOfString[5] = str6;
    arrayOfString[6] = str7;
    arrayOfString[7] = str8;
    arrayOfString[8] = str9;
    arrayOfString[9] = str10;
    arrayOfString[10] = str11;
    arrayOfString[11] = str12;
    arrayOfString[12] = str13;
    arrayOfString[13] = str14;
    arrayOfString[14] = str15;
    arrayOfString[15] = str16;
    strings = arrayOfString;
  }
  
  protected CellLocationProvider(Context paramContext) {
    String mediaId = AdRequestBuilder.getMediaId();
    if ((mediaId != null)
        && (AdRequestBuilder.getCampaignId() != null))
      return;
    new Thread(new LocationGeocodeTask(this, paramContext)).start();
  }
  
  public Location getLocation(Context paramContext) {
    boolean debugMode = SqliteOpenHelper.debugMode;
    try {
      this.telephonyManager = (TelephonyManager) paramContext.getSystemService(strings[8]);
      GsmCellLocation localGsmCellLocation = (GsmCellLocation) this.telephonyManager.getCellLocation();
      int mcc = Integer.valueOf(this.telephonyManager.getNetworkOperator().substring(0, 3));
      int mnc = Integer.valueOf(this.telephonyManager.getNetworkOperator().substring(3, 5));
      int cellId = localGsmCellLocation.getCid();
      int lac = localGsmCellLocation.getLac();
      JsonObject localRequest = new JsonObject();
      localRequest.put(strings[10], strings[7]);
      localRequest.put(strings[0], strings[2]);
      localRequest.putBoolean(strings[11], true);
      JsonArray localAdDataList = new JsonArray();
      JsonObject localCellTower = new JsonObject();
      localCellTower.putInt(strings[5], cellId);
      localCellTower.putInt(strings[3], lac);
      localCellTower.putInt(strings[13], mcc);
      localCellTower.putInt(strings[9], mnc);
      localAdDataList.put(localCellTower);
      localRequest.put(strings[12], localAdDataList);
      DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient();
      HttpPost localHttpPost = new HttpPost(strings[6]);
      localHttpPost.setEntity(new StringEntity(localRequest.toString()));
      HttpEntity localHttpEntity = localDefaultHttpClient.execute(localHttpPost).getEntity();
      BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localHttpEntity.getContent()));
      StringBuffer localStringBuffer = new StringBuffer();
      String line = localBufferedReader.readLine();
      if (debugMode) {
        localStringBuffer.append(line);
        line = localBufferedReader.readLine();
      }
      for (;;) {
        if (line == null) {
          JsonObject localLocationData = (JsonObject) new JsonObject(localStringBuffer.toString()).get(strings[1]);
          Double localLatitude = (Double) localLocationData.get(strings[14]);
          Double localLongitude = (Double) localLocationData.get(strings[4]);
          Location localLocation = new Location(strings[15]);
          localLocation.setLatitude(localLatitude);
          localLocation.setLongitude(localLongitude);
          if (!debugMode)
            return localLocation;
        } else {
          localStringBuffer.append(line);
        }
        line = localBufferedReader.readLine();
      }
    } catch (Exception localException) {
      return null;
    }
  }
  
  private static String decrypt(char[] paramArrayOfChar) {
    int length = paramArrayOfChar.length;
    for (int i = 0; length > i; i++) {
      char c = paramArrayOfChar[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 104;
          break;
        case 1:
          key = 9;
          break;
        case 2:
          key = 118;
          break;
        case 3:
          key = 5;
          break;
        default:
          key = 127;
          break;
      }
      paramArrayOfChar[i] = (char) (key ^ c);
    }
    return new String(paramArrayOfChar);
  }
  
  private static char[] toKeyChars(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2)
      arrayOfChar[0] ^= 0x7F;
    return arrayOfChar;
  }
}
