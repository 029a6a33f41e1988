// Stand-in for the ad service's request builder: plain, called members only.
package com.welvefen.adlib_android;

import android.content.Context;

import java.util.HashMap;

class AdRequestBuilder {
	static boolean enabled;
	private static String mediaId;
	private static String campaignId;

	static AdIntentLauncher requestWithRetry(Context context, String unitId, boolean retry) {
		return null;
	}

	static JsonObject downloadParams(Context context, String url) {
		return null;
	}

	static String buildRequestUrl(Context context, int type, JsonObject params, boolean encode, boolean sign) {
		return null;
	}

	static String buildQueryString(Context context, int type, HashMap params, boolean encode, int page, boolean sign) {
		return null;
	}

	static String fetchFallbackConfig(int type) {
		return null;
	}

	static String loadUserId(Context context, boolean create) {
		return null;
	}

	static String encryptString(String text) {
		return null;
	}

	static String decryptString(String text) {
		return null;
	}

	static String getUserAgent() {
		return null;
	}

	static int getNetworkType(Context context) {
		return 0;
	}

	static Context getAppContext() {
		return null;
	}

	static void setClientId(String clientId) {
	}

	static String getMediaId() {
		return mediaId;
	}

	static void setMediaId(String id) {
		mediaId = id;
	}

	static String getCampaignId() {
		return campaignId;
	}

	static void setCampaignId(String id) {
		campaignId = id;
	}
}
