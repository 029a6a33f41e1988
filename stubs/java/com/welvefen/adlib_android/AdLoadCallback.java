// Stand-in for the ad service's ad list callback: plain, called members only.
package com.welvefen.adlib_android;

import java.util.ArrayList;
import java.util.HashMap;

public interface AdLoadCallback {
	void getAdSuccess(ArrayList<String> adIds, HashMap<String, String> names, HashMap<String, String> values);

	void getAdFailed();
}
