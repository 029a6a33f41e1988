// Stand-in for the ad service's full-screen ad timer: plain, called members only.
package com.welvefen.adlib_android;

class FullAdDelayedTask implements Runnable {
	FullAdDelayedTask(AdLoadedHandler handler) {
	}

	public void run() {
	}
}
