// Stand-in for Vitamio's native library check: playback hands on to android.widget.VideoView, so
// there are no native libraries to unpack.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	/**
	 * Always true here; Vitamio's returns false until its libraries are unpacked.
	 */
	public static boolean checkVitamioLibs(Activity ctx, int msgId, int rawId) {
		return true;
	}
}
