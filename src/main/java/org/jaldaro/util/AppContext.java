/*
 * Looks up the installed package with a fixed name through the Context's PackageManager and
 * formats its version code and name into one string, or returns an empty string if that lookup
 * fails.
 */
package org.jaldaro.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppContext {
	private Context mCtx = null;
	private String TAG = "AppContext";
	private String mPackageName = "org.jaldaro";
	
	// Constructors
	public AppContext(Context ctx) {
	    mCtx = ctx;
	}
	
	// Public Methods
	/**
	 * Output application information
	 */
	public String GetAppContextDescription() {
		String result;
		try {
			PackageManager pm = mCtx.getPackageManager();
			
			PackageInfo info = pm.getPackageInfo(mPackageName, 0);
			int versionCode = info.versionCode;
			String versionName = info.versionName;
			result = String.format("Version Code: %s, Version Name: %s", versionCode, versionName);
		} catch (PackageManager.NameNotFoundException nnfe) {
			Log.e(TAG, nnfe.getMessage());
			nnfe.printStackTrace();
			// An empty string, not an exception, is what tells callers that the package lookup
			// failed.
			result = "";
		}
		return result;
	}
}
