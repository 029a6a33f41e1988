/*
 * Static helpers for the wall: install and download checks through PackageManager, dip to pixel
 * conversion, and integer parsing of any object's text.
 */
package net.bradavo.show.util;

import java.io.File;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import net.bradavo.show.MainLoadCavasActivity;
import net.bradavo.show.obj.Apps;

public class Util {

	public static boolean isAppInstalled(Context context, String pkName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not on the device,
			// and that is how the false case is detected.
			context.getPackageManager().getPackageInfo(pkName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// Whether the offer's package is in the download folder, whole.
	public static boolean isAppDownloaded(Context context, Apps app) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + MainLoadCavasActivity.CACHE_PATH + "/"
				+ context.getApplicationContext().getPackageName() + "/"
				+ app.pkName + ".apk";
		// The archive must also parse as a package, so a file that exists but does not parse, such
		// as a partly written one, counts as not downloaded.
		return new File(path).exists()
				&& context.getPackageManager().getPackageArchiveInfo(path,
						PackageManager.GET_ACTIVITIES) != null;
	}

	// dip to pixels
	public static int getScreenPixels(Context context, int dip) {
		// Adding 0.5 rounds to the nearest pixel: 5 dip at density 1.5 is 7.5, plus 0.5 gives 8.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int parseInt(Object o) {
		// Parses the object's string form, so null becomes "null" and, like any other non-number,
		// throws NumberFormatException.
		return Integer.parseInt(String.valueOf(o));
	}
}
