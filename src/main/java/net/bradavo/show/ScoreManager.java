/*
 * Reads and credits the points balance; each credit also saves a paid_ flag under the offer's
 * package, and both persist in preferences across runs of the wall.
 */
package net.bradavo.show;

import android.content.Context;
import android.content.SharedPreferences;

import net.bradavo.show.obj.Apps;

// The points balance, kept as "cs" in the wall's preferences (see Config).
public class ScoreManager {

	private SharedPreferences prefs;

	public ScoreManager(Context context) {
		prefs = context.getSharedPreferences(Config.PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public int getScore() {
		return prefs.getInt("cs", 0);
	}

	// Adds the offer's points when act is the step it pays for, once per offer.
	public boolean checkPlusScore(Apps app, int act) {
		String paidKey = "paid_" + app.pkName;
		// For an offer that pays at action 2, a call with act 1 returns false, the first call with
		// act 2 adds its score, and every later call returns false.
		if (act != app.action || prefs.getBoolean(paidKey, false)) {
			return false;
		}
		prefs.edit().putInt("cs", getScore() + app.score)
				.putBoolean(paidKey, true).commit();
		return true;
	}
}
