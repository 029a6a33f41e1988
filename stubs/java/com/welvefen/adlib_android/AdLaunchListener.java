// Stand-in for the ad service's banner callback: plain, called members only.
package com.welvefen.adlib_android;

import android.content.Context;

interface AdLaunchListener {
	void onAdLoaded();

	void sendAdData(Context context, String titleContent, String adId, String clickUrl, String targetUrl,
			String preloadUrl, String id, String sourceUrl);

	void onAdFailed();

	void onAdClosed();
}
