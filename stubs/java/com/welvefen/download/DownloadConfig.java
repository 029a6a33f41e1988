// Stand-in for the ad service's download configuration: plain, called members only.
package com.welvefen.download;

public class DownloadConfig {
	public static String getCacheName() {
		return null;
	}
}
