// Stand-in for the ad service's ad unit settings: plain, called members only.
package com.welvefen.adlib_android;

class AdUnit {
	String getUnitId() {
		return null;
	}

	String getClientId() {
		return null;
	}
}
