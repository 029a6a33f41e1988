// Stand-in for the ad service's click timer: plain, called members only.
package com.welvefen.adlib_android;

import java.util.TimerTask;

class ReopenAdTask extends TimerTask {
	ReopenAdTask(AdClickListener listener) {
	}

	@Override
	public void run() {
	}
}
