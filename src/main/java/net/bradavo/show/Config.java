/*
 * Wraps one private SharedPreferences file. setParams writes all eight keys in a single commit,
 * and the getters return 0 or "" when a key is missing.
 */
package net.bradavo.show;

import android.content.Context;
import android.content.SharedPreferences;

import net.bradavo.show.obj.Params;

// The wall's settings (Params) in SharedPreferences. Keys: title, ps (page size),
// sn (score name), ss, cs (current points), sr (score rate), sd, us.
public class Config {

	public final static String PREFS_NAME = "net.bradavo.show.config";

	private SharedPreferences prefs;

	public Config(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * "ps" is written only by setParams, so its presence tells whether the params were ever saved.
	 */
	public boolean isInited() {
		return prefs.contains("ps");
	}

	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public String getString(String key) {
		// A missing key gives "", so text built from it simply gains nothing.
		return prefs.getString(key, "");
	}

	public void setParams(Params params) {
		prefs.edit().putString("title", params.title)
				.putInt("ps", params.pageSize)
				.putString("sn", params.scoreName)
				.putInt("ss", params.ss)
				.putInt("cs", params.cs)
				.putFloat("sr", params.scoreRate)
				.putString("sd", params.sd)
				.putInt("us", params.us)
				.commit();
	}
}
