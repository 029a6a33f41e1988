// Stand-in for the ad service's file downloader: plain, called members only.
package com.welvefen.download;

import android.content.Context;

import com.welvefen.adlib_android.FileCache;

public class Downloader {
	public static Downloader create(Context context, Object listener, FileCache cache, Cfg config) {
		return null;
	}

	public void start(String path, boolean resume) {
	}
}
