/*
 * Opens the offer wall from a host activity and stores ADMOGO_KEY, which is static, so the last
 * setAdMogoKey call on any instance applies to all.
 */
package net.bradavo.show;

import android.app.Activity;
import android.content.Intent;

public class MainLoadCavasManager {

	public static String ADMOGO_KEY = "";

	private Activity activity;

	public MainLoadCavasManager(Activity activity) {
		this.activity = activity;
	}

	public void setAdMogoKey(String key) {
		ADMOGO_KEY = key;
	}

	public void openOffer() {
		activity.startActivity(new Intent(activity, MainLoadCavasActivity.class));
	}
}
