// Stand-in for the ad service's banner task run on load start: plain, called members only.
package com.welvefen.adlib_android;

class AdReadyRunnable implements Runnable {
	AdReadyRunnable(AdBannerView view) {
	}

	public void run() {
	}
}
