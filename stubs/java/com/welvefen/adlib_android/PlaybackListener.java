// Stand-in for the ad service's video playback listener: plain, called members only.
package com.welvefen.adlib_android;

interface PlaybackListener {
	void onPlaybackFinished();
}
