// Stand-in for the ad service's animation frame handler: plain, called members only.
package com.welvefen.adlib_android;

import android.os.Handler;

class FrameUpdateHandler extends Handler {
	FrameUpdateHandler(ImageFrameAnimator animator) {
	}
}
