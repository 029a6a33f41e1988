/*
 * Answers connectivity questions from the active network and downloads a page body as a string
 * over HttpURLConnection. isNetworkAvaiable needs a connected network, while isWIFI looks only at
 * the network's type.
 */
package org.jaldaro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {
	private static final String TAG = "NetworkUtils";

	private static NetworkInfo getActiveNetworkInfo(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the device has no active network, which both checks treat as false.
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvaiable(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		return info != null && info.isConnected();
	}

	public static boolean isWIFI(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The body of the page decoded in the given charset, or "" when the fetch fails.
	 */
	public static String getPageSource(String url, String charset) {
		String result = "";
		try {
			HttpURLConnection huc = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = huc.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read = in.read(buffer);
			while (read > 0) {
				out.write(buffer, 0, read);
				read = in.read(buffer);
			}
			in.close();
			huc.disconnect();
			// Decoding only after the whole body is collected keeps intact any multi-byte
			// characters split across two 1024-byte reads.
			result = new String(out.toByteArray(), charset);
		} catch (Exception e) {
			Log.e(TAG, "Failed to get page source from " + url + ": " + e.getMessage());
		}
		return result;
	}
}
