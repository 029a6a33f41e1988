// Stand-in for the ad service's overlay touch listener: plain, called members only.
package com.welvefen.adlib_android;

import android.view.MotionEvent;
import android.view.View;

class OverlayTouchListener implements View.OnTouchListener {
	OverlayTouchListener(AdBannerView view) {
	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
