// Stand-in for the ad service's banner task run on load end: plain, called members only.
package com.welvefen.adlib_android;

class AdOpenRunnable implements Runnable {
	AdOpenRunnable(AdBannerView view) {
	}

	public void run() {
	}
}
