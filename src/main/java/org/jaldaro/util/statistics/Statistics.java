/*
 * Thin static wrappers that forward Activity lifecycle callbacks and event strings to the GFAgent
 * statistics SDK.
 */
package org.jaldaro.util.statistics;

import android.app.Activity;
import android.content.Context;

import com.gfan.sdk.statitistics.GFAgent;

public class Statistics {
	public static void Resume(Activity activity) {
		GFAgent.onResume(activity);
		// Runs after every onResume, so uncaught-exception reporting is switched off again on each
		// resume.
		GFAgent.setReportUncaughtExceptions(false);
	}

	public static void Pause(Activity activity) {
		GFAgent.onPause(activity);
	}

	public static void OnEvent(Context context, String eventType, String eventInfo) {

		GFAgent.onEvent(context, eventType, eventInfo);
	}
	
	public static void OnEvent(Context context, String eventType) {
		GFAgent.onEvent(context, eventType);
	}
}
