// Stand-in for the ad service's full-screen ad timer: plain, called members only.
package com.welvefen.adlib_android;

class AdRefreshTask3 implements Runnable {
	AdRefreshTask3(AdLoadedHandler handler) {
	}

	public void run() {
	}
}
