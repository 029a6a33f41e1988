// Stand-in for the ad service's video load handler: plain, called members only.
package com.welvefen.adlib_android;

import android.os.Handler;
import android.os.Message;

class VideoMessageHandler extends Handler {
	private final VideoPlayerView view;

	VideoMessageHandler(VideoPlayerView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		VideoPlayerView.loadVideo(this.view, (String) msg.obj);
	}
}
