// Stand-in for the ad service's download manager: plain, called members only.
package com.welvefen.download;

import android.content.Context;

public class DownloadManager {
	public static DownloadManager getInstance(Context context) {
		return new DownloadManager();
	}

	public void start() {
	}
}
