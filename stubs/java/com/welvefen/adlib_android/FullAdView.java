// Stand-in for the ad service's full-screen ad view: plain, called members only.
package com.welvefen.adlib_android;

import android.content.Context;
import android.os.Handler;
import android.view.View;

class FullAdView extends View implements AdCloseListener {
	static AdBannerView banner;
	Handler adHandler = new AdLoadedHandler(this);

	FullAdView(Context context, String userId, boolean show) {
		super(context);
	}

	static AdUnit getAdUnit() {
		return null;
	}

	static int getAdHeight() {
		return 0;
	}

	static double getAdConfig() {
		return 0;
	}

	static AdListener getAdListener(FullAdView view) {
		return null;
	}

	static Context getHostContext(FullAdView view) {
		return view.getContext();
	}

	static boolean isImageAd(FullAdView view) {
		return false;
	}

	static void setBannerView(FullAdView view, AdBannerView bannerView) {
	}

	int getAdBackgroundColor() {
		return 0;
	}

	int getAdTextColor() {
		return 0;
	}

	public void closeAd() {
	}
}
