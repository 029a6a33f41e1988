// Stand-in for the GFan statistics SDK (no registry serves it): logs each report instead of sending it.
package com.gfan.sdk.statitistics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GFAgent {
	private static final String TAG = "GFAgent";

	public static void onResume(Activity activity) {
		Log.i(TAG, "resume " + activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "pause " + activity.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventType) {
		Log.i(TAG, "event " + eventType);
	}

	public static void onEvent(Context context, String eventType, String eventInfo) {
		Log.i(TAG, "event " + eventType + " " + eventInfo);
	}

	public static void setReportUncaughtExceptions(boolean report) {
		Log.i(TAG, "report uncaught exceptions " + report);
	}
}
