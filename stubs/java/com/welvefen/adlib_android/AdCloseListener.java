// Stand-in for the ad service's close listener: plain, called members only.
package com.welvefen.adlib_android;

interface AdCloseListener {
	void closeAd();
}
