// Stand-in for the ad service's browser view holder: plain, called members only.
package com.welvefen.adlib_android;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

class AdContextHolder {
	View adView;
	ProgressBar progressBar;
	Handler handler = new VisibilityHandler(this);
	private AdActivity activity;

	static AdActivity getActivity(AdContextHolder holder) {
		return holder.activity;
	}

	static AdActivity getHolder(AdContextHolder holder) {
		return holder.activity;
	}

	static Context getContext(AdContextHolder holder) {
		return holder.activity;
	}
}
