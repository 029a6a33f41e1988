// Stand-in for the ad service's pop-up ad view: plain, called members only.
package com.welvefen.adlib_android;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

class ImpressionAdView {
	private static AdBannerView bannerView;
	private static RelativeLayout container;

	static Context getAppContext() {
		return null;
	}

	static Context getHostContext() {
		return null;
	}

	static PopupWindow getPopupWindow() {
		return null;
	}

	static View getAnchorView() {
		return null;
	}

	static AdListener getAdListener() {
		return null;
	}

	static int getAdWidth() {
		return 0;
	}

	static int getAdHeight() {
		return 0;
	}

	static double getDisplayMode() {
		return 0;
	}

	static int getBannerSetting() {
		return 0;
	}

	static int getPositionX() {
		return 0;
	}

	static int getPositionY() {
		return 0;
	}

	static AdBannerView getBannerView() {
		return bannerView;
	}

	static void setBannerView(AdBannerView view) {
		bannerView = view;
	}

	static RelativeLayout getContainer() {
		return container;
	}

	static void setContainer(RelativeLayout layout) {
		container = layout;
	}

	static void reload(ImpressionAdView view) {
	}
}
