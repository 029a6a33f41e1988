// Stand-in for the ad service's download helpers: plain, called members only.
package com.welvefen.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DownloadHelper {
	public static boolean checkStorage(Context context) {
		return false;
	}

	public static List<String> getActiveDownloads(Context context) {
		return new ArrayList<String>();
	}

	public static String getCacheName() {
		return null;
	}

	public static String getCachePath() {
		return null;
	}

	public static String getStoragePath() {
		return null;
	}

	public static Cfg getConfig(Context context) {
		return null;
	}

	public static boolean isDownloadRunning(Context context) {
		return false;
	}

	public static boolean isRunning(Context context) {
		return false;
	}
}
