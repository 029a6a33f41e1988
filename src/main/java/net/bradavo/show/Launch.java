/*
 * Starts an installed package's launcher activity in a new task. A package with no launch intent
 * is silently ignored.
 */
package net.bradavo.show;

import android.content.Context;
import android.content.Intent;

public class Launch {

	private Context context;

	public Launch(Context context) {
		this.context = context;
	}

	// Starts the package's launcher activity, if it has one.
	public void LaunchAppByPackageName(String pkName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				pkName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
