/*
 * Wraps Android logging so nothing is written unless the static debug flag, false by default, is
 * set; the forms without a tag log under "offer".
 */
package net.bradavo.show.util;

import android.util.Log;

public class L {

	public static boolean debug = false;

	private final static String TAG = "offer";

	public static void v(String tag, String msg) {
		if (debug) {
			Log.v(tag, msg);
		}
	}

	public static void v(boolean b) {
		if (debug) {
			Log.v(TAG, String.valueOf(b));
		}
	}

	public static void e(String tag, String msg) {
		if (debug) {
			Log.e(tag, msg);
		}
	}

	public static void e(String msg) {
		if (debug) {
			Log.e(TAG, msg);
		}
	}
}
