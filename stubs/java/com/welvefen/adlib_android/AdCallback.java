// Stand-in for the ad service's banner video listener: plain, called members only.
package com.welvefen.adlib_android;

class AdCallback implements PlaybackListener {
	AdCallback(AdMessageHandler handler) {
	}

	public void onPlaybackFinished() {
	}
}
