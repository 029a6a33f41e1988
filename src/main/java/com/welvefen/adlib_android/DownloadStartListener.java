/*
 * Receives download requests from the in-app browser's web view, logs the URL as a warning, and
 * passes the URL, user agent, content disposition, MIME type and length to
 * AdActivity.startDownload. The holder for that call is reached through the BrowserWebViewClient
 * this listener was built with.
 */
package com.welvefen.adlib_android;

import android.webkit.DownloadListener;

/**
 * downloadStart listener for the in app browser
 * 帮助文件下载
 */
class DownloadStartListener implements DownloadListener {

	final BrowserWebViewClient client;
	/**
	 * Log prefix, built once at class load through toChars and decode.
	 */
	private static final String logPrefix = decode(toChars(""));

	DownloadStartListener(BrowserWebViewClient host) {
		client = host;
	}
	
	/**
	 * XORs each char with one of five keys picked by its position mod 5, writes it back into the
	 * same array, and returns the interned string.
	 */
	private static String decode(char[] chars) {
		  int i = chars.length;
		  for (int j = 0; i > j; j++) {
		   char c = chars[j];

		    switch (j % 5)
		    {
		    case 0:
		    	c = (char)(c ^ 0x6B);
		    	break;
		    case 1:
		    	c = (char)(c ^ 0x46);
		    	break;
		    case 2:
		    	c = (char)(c ^ 0x76);
		    	break;
		    case 3:
		    	c = (char)(c ^ 0x6B);
		    	break;
		    default:
		    	c = (char)(c ^ 0x3D);
		    }

		   chars[j] = c;
		  }

		  return new String(chars).intern();
		 }
	
	private static char[] toChars(String text) {
		  char[] chars = text.toCharArray();

		  if (chars.length < 2)
			  chars[0] = (char)(chars[0] ^ 0x3D);

		  return chars;
		 }

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// The URL is logged first, so it is recorded even if starting the download throws.
		AdLog.logWarning(logPrefix + url);
		AdActivity.startDownload(AdContextHolder.getHolder(BrowserWebViewClient.getHost(client)), url,
				userAgent, contentDisposition, mimetype, contentLength);
	}
}
