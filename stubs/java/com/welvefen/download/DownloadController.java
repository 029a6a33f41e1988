// Stand-in for the ad service's download controller: plain, called members only.
package com.welvefen.download;

import android.content.Context;

public class DownloadController {
	public static DownloadController getInstance(Context context) {
		return new DownloadController();
	}

	public void start() {
	}
}
