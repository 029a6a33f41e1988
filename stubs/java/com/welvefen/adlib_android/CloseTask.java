// Stand-in for the ad service's overlay close timer: plain, called members only.
package com.welvefen.adlib_android;

import java.util.TimerTask;

class CloseTask extends TimerTask {
	CloseTask(AdBannerView view) {
	}

	@Override
	public void run() {
	}
}
