// Stand-in for the ad service's banner ad view: plain, called members only.
package com.welvefen.adlib_android;

import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

public class WelvefenAdView extends RelativeLayout {
	Handler handler = new WelvefenAdHandler(this);
	private AdBannerView currentAd;
	private AdBannerView nextAd;

	public WelvefenAdView(Context context) {
		super(context);
	}

	static AdUnit getAdUnit() {
		return null;
	}

	static int getAdDefaultSize() {
		return 0;
	}

	static double getBannerConfig() {
		return 0;
	}

	static int getRefreshInterval() {
		return 0;
	}

	static Context contextOf(WelvefenAdView view) {
		return view.getContext();
	}

	static Context getAdContext(WelvefenAdView view) {
		return view.getContext();
	}

	static AdListener getAdListener(WelvefenAdView view) {
		return null;
	}

	static AdBannerView getBanner(WelvefenAdView view) {
		return null;
	}

	static AdBannerView getCurrentAd(WelvefenAdView view) {
		return view.currentAd;
	}

	static void setCurrentAd(WelvefenAdView view, AdBannerView ad) {
		view.currentAd = ad;
	}

	static AdBannerView getNextAd(WelvefenAdView view) {
		return view.nextAd;
	}

	static void setNextAd(WelvefenAdView view, AdBannerView ad) {
		view.nextAd = ad;
	}

	static void showFirstAd(WelvefenAdView view, AdBannerView ad) {
	}

	static void replaceCurrentAd(WelvefenAdView view, AdBannerView ad) {
	}

	static void setFullAdView(WelvefenAdView view, FullAdView fullAdView) {
	}

	static boolean isRefreshEnabled(WelvefenAdView view) {
		return false;
	}

	static boolean isLandscapeOf(WelvefenAdView view) {
		return false;
	}

	static boolean getDownloadOption(WelvefenAdView view) {
		return false;
	}

	static void onRefreshTimer(WelvefenAdView view) {
	}

	int getAdBackgroundColor() {
		return 0;
	}

	int getAdTextColor() {
		return 0;
	}

	void requestAd() {
	}
}
