// Stand-in for the ad service's animated image frames: plain, called members only.
package com.welvefen.adlib_android;

import android.graphics.Bitmap;

import java.io.InputStream;

class ImageFrameSet {
	void load(InputStream in) {
	}

	int getFrameCount() {
		return 0;
	}

	Bitmap getFrame(int index) {
		return null;
	}

	Bitmap nextFrame() {
		return null;
	}

	int getDelay(int index) {
		return 0;
	}
}
