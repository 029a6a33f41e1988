// Stand-in for the ad service's click timer (download not yet known): plain, called members only.
package com.welvefen.adlib_android;

import java.util.TimerTask;

class CloseAdTask extends TimerTask {
	CloseAdTask(AdClickListener listener) {
	}

	@Override
	public void run() {
	}
}
