package com.welvefen.adlib_android;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvefen.download.DownloadController;
import com.welvefen.download.DownloadHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

class ImpressionAdHandler extends Handler {
  private static final String[] strings;
  final ImpressionAdView adView;
  
  static {
    char[] arrayOfChar1 = ImpressionAdHandler.toKeyChars("");
    String str1 = ImpressionAdHandler.decrypt(arrayOfChar1).intern();
    char[] arrayOfChar2 = ImpressionAdHandler.toKeyChars("");
    String str2 = ImpressionAdHandler.decrypt(arrayOfChar2).intern();
    char[] arrayOfChar3 = ImpressionAdHandler.toKeyChars("");
    String str3 = ImpressionAdHandler.decrypt(arrayOfChar3).intern();
    char[] arrayOfChar4 = ImpressionAdHandler.toKeyChars("");
    String str4 = ImpressionAdHandler.decrypt(arrayOfChar4).intern();
    String[] arrayOfString = new String[4];
    arrayOfString[0] = str1;
    arrayOfString[1] = str2;
    arrayOfString[2] = str3;
    arrayOfString[3] = str4;
    strings = arrayOfString;
  }
  
  ImpressionAdHandler(ImpressionAdView paramImpressionAdView) {
    this.adView = paramImpressionAdView;
  }
  
  @Override
  public void handleMessage(Message paramMessage) {
    boolean debugMode = SqliteOpenHelper.debugMode;
    super.handleMessage(paramMessage);
    switch (paramMessage.what) {
      case 1:
        try {
          AdIntentLauncher localAd = (AdIntentLauncher) paramMessage.obj;
          if (localAd != null && !localAd.equals("")) {
            String cachedUrl = paramMessage.getData().getString(strings[2]);
            synchronized (this) {
              ImpressionAdView.getPopupWindow().dismiss();
              ImpressionAdView.setContainer(null);
              AdRequestBuilder.enabled = true;
              ImpressionAdView.setBannerView(new AdBannerView(localAd, ImpressionAdView.getHostContext(), true,
                  ImpressionAdView.getAdHeight(), ImpressionAdView.getDisplayMode(), cachedUrl, 0, null));
              ImpressionAdView.getBannerView().setTextColor(ImpressionAdView.getBannerSetting());
              ImpressionAdView.setContainer(new RelativeLayout(ImpressionAdView.getHostContext()));
              RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                  ViewGroup.LayoutParams.FILL_PARENT);
              ImpressionAdView.getContainer().setLayoutParams(localLayoutParams);
              ImpressionAdView.getContainer().addView(ImpressionAdView.getBannerView());
              ImpressionAdView.getBannerView().setContainer(null);
              try {
                ImpressionAdView.getPopupWindow().setContentView(ImpressionAdView.getContainer());
                View localView = ImpressionAdView.getAnchorView();
                if (localView != null) {
                  ImpressionAdView.getPopupWindow().setHeight(ImpressionAdView.getAdHeight());
                  ImpressionAdView.getPopupWindow().setWidth(ViewGroup.LayoutParams.FILL_PARENT);
                  ImpressionAdView.getPopupWindow().showAtLocation(localView, Gravity.NO_GRAVITY, ImpressionAdView.getPositionX(),
                      ImpressionAdView.getPositionY());
                  ImpressionAdView.getPopupWindow().update(ImpressionAdView.getPositionX(), ImpressionAdView.getPositionY(),
                      ImpressionAdView.getAdWidth(), ImpressionAdView.getAdHeight());
                  AdListener localAdListener = ImpressionAdView.getAdListener();
                  if (localAdListener != null) {
                    try {
                      ImpressionAdView.getAdListener().onReceiveAd(ImpressionAdView.getPopupWindow());
                    } catch (Exception localException) {
                      AdLog.logError(localException.toString());
                    }
                  }
                }
              } catch (Exception localException) {
                AdLog.logWarning(strings[0]);
              }
              return;
            }
          }
          if (ImpressionAdView.getAdListener() != null) {
            try {
              ImpressionAdView.getAdListener().onFailedToReceiveAd(ImpressionAdView.getPopupWindow());
            } catch (Exception localException) {
              AdLog.logError(localException.getMessage());
            }
          }
          ImpressionAdView.getPopupWindow().dismiss();
          return;
        } catch (Exception localException) {
          localException.printStackTrace();
          if (!debugMode) {
            return;
          }
        }
        // in debug mode each case falls through to the next one
      case 2:
        AlertDialog.Builder localBuilder = (AlertDialog.Builder) paramMessage.obj;
        localBuilder.show();
        if (!debugMode)
          return;
      case 3:
        ImpressionAdView.reload(adView);
        if (!debugMode)
          return;
      case 4:
        if (DownloadHelper.isRunning(ImpressionAdView.getAppContext()))
          return;
        FileCache.getInstance(ImpressionAdView.getAppContext(), null);
        DownloadController.getInstance(ImpressionAdView.getAppContext()).start();
        if (!debugMode)
          return;
      case 5:
        String lastShownDate = FileCache.getInstance(ImpressionAdView.getAppContext(), null).lookup(strings[3]);
        if (lastShownDate != null) {
          SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(strings[1]);
          String today = localSimpleDateFormat.format(new Date());
          if (lastShownDate.equals(today))
            return;
        }
        new FullAdView(ImpressionAdView.getAppContext(), AdRequestBuilder.loadUserId(ImpressionAdView.getAppContext(),
            false), true);
        return;
      default:
        return;
    }
  }
  
  private static String decrypt(char[] paramArrayOfChar) {
    int length = paramArrayOfChar.length;
    for (int i = 0; length > i; i++) {
      char c = paramArrayOfChar[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 58;
          break;
        case 1:
          key = 124;
          break;
        case 2:
          key = 42;
          break;
        case 3:
          key = 4;
          break;
        default:
          key = 111;
          break;
      }
      paramArrayOfChar[i] = (char) (key ^ c);
    }
    return new String(paramArrayOfChar);
  }
  
  private static char[] toKeyChars(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2)
      arrayOfChar[0] ^= 0x6F;
    return arrayOfChar;
  }
}
