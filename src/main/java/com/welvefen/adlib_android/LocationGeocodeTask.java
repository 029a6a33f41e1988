package com.welvefen.adlib_android;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

class LocationGeocodeTask implements Runnable {
  private static final String errorMessage;
  final CellLocationProvider locationProvider;
  private final Context context;
  
  static {
    char[] arrayOfChar = toKeyChars("");
    errorMessage = decrypt(arrayOfChar).intern();
  }
  
  LocationGeocodeTask(CellLocationProvider paramCellLocationProvider, Context paramContext) {
    this.locationProvider = paramCellLocationProvider;
    this.context = paramContext;
  }
  
  @Override
  public void run() {
    Location localLocation = this.locationProvider.getLocation(this.context);
    if (localLocation != null) {
      double latitude = localLocation.getLatitude();
      double longitude = localLocation.getLongitude();
      String coordinates = new StringBuilder(String.valueOf(latitude)).append("").append(longitude).toString();
      AdRequestBuilder.setMediaId(coordinates);
      Geocoder localGeocoder = new Geocoder(this.context, Locale.CHINA);
      List<Address> localList;
      try {
        localList = localGeocoder.getFromLocation(latitude, longitude, 1);
      } catch (IOException localIOException) {
        localList = null;
        AdLog.logWarning(errorMessage);
      }
      if (localList != null && localList.size() > 0) {
        Address localAddress = localList.get(0);
        String country = localAddress.getCountryName();
        String locality = localAddress.getLocality();
        String adminArea = localAddress.getAdminArea();
        String thoroughfare = localAddress.getThoroughfare();
        String featureName = localAddress.getFeatureName();
        String address = country + "" + locality + "" + adminArea + "" + thoroughfare + "" + featureName;
        AdRequestBuilder.setCampaignId(address);
        String campaignId = AdRequestBuilder.getCampaignId();
        AdLog.logWarning(campaignId);
      }
    }
  }
  
  private static String decrypt(char[] paramArrayOfChar) {
    int length = paramArrayOfChar.length;
    for (int i = 0; length > i; i++) {
      char c = paramArrayOfChar[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 40;
          break;
        case 1:
          key = 7;
          break;
        case 2:
          key = 31;
          break;
        case 3:
          key = 114;
          break;
        default:
          key = 102;
          break;
      }
      paramArrayOfChar[i] = (char) (key ^ c);
    }
    return new String(paramArrayOfChar);
  }
  
  private static char[] toKeyChars(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2)
      arrayOfChar[0] ^= 0x66;
    return arrayOfChar;
  }
}
