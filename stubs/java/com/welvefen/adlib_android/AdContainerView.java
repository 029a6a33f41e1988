// Stand-in for the ad service's notification ad view: plain, called members only.
package com.welvefen.adlib_android;

import android.content.Context;
import android.os.Handler;
import android.view.View;

class AdContainerView extends View {
	Handler handler = new AdRequestHandler(this);

	AdContainerView(Context context) {
		super(context);
	}

	static AdUnit getConfig() {
		return null;
	}

	static Context contextOf(AdContainerView view) {
		return view.getContext();
	}

	static boolean isLandscapeOf(AdContainerView view) {
		return false;
	}

	static void showNotificationFor(AdContainerView view, AdIntentLauncher ad) {
	}
}
