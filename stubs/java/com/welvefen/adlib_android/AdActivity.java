// Stand-in for the ad service's in-app browser activity: plain, called members only.
package com.welvefen.adlib_android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.welvefen.download.DownloadItem;

import java.util.HashMap;

public class AdActivity extends Activity {
	View backButton;
	View forwardButton;
	Bitmap backEnabledBitmap;
	Bitmap backDisabledBitmap;
	Bitmap forwardEnabledBitmap;
	Bitmap forwardDisabledBitmap;
	Bitmap backIconActive;
	Bitmap backIconInactive;
	Bitmap forwardIconActive;
	Bitmap forwardIconInactive;
	private boolean needsConfirm;
	private final HashMap<String, DownloadItem> downloads = new HashMap<String, DownloadItem>();

	static WebView getWebView(AdActivity activity) {
		return null;
	}

	static HashMap<String, DownloadItem> getDownloads(AdActivity activity) {
		return activity.downloads;
	}

	static boolean isLoadDeferred(AdActivity activity) {
		return false;
	}

	static int getLoadMode(AdActivity activity) {
		return 0;
	}

	static boolean needsConfirm(AdActivity activity) {
		return activity.needsConfirm;
	}

	static void setNeedsConfirm(AdActivity activity, boolean needsConfirm) {
		activity.needsConfirm = needsConfirm;
	}

	static String getConfirmData(AdActivity activity) {
		return null;
	}

	static void startDownload(AdActivity activity, String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
	}

	void confirmToServer(String data) {
	}
}
