// Stand-in for the ad service's ad listener: plain, called members only.
package com.welvefen.adlib_android;

public interface AdListener {
	void onReceiveAd(Object ad);

	void onFailedToReceiveAd(Object ad);
}
