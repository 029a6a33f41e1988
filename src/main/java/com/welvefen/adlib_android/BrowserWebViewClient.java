/*
 * Runs the in-app browser's WebView: it logs page starts, page finishes and followed links, and
 * keeps the back and forward button images in step with the WebView history. Links whose URL
 * begins with strings[0] are sent out as a new-task Intent with action strings[1]. Every other
 * link loads in the same WebView, with a DownloadStartListener attached. The activity, its buttons
 * and the button bitmaps are reached through the AdContextHolder given to the constructor.
 */
package com.welvefen.adlib_android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserWebViewClient extends WebViewClient {

	final AdContextHolder host;

	BrowserWebViewClient(AdContextHolder host) {
		this.host = host;
	}

	/**
	 * Static accessor for the holder of a given client.
	 */
	static AdContextHolder getHost(BrowserWebViewClient client) {
		return client.host;
	}

	@Override
	public void onPageFinished(WebView webview, String url) {

		boolean flag = SqliteOpenHelper.debugMode;

		AdLog.logWarning(strings[4] + url);

		// canGoBack picks the back button's image; on each page finish, a new BitmapDrawable is
		// wrapped around the activity's stored bitmap.
		if (webview.canGoBack()) {
			AdContextHolder.getActivity(this.host).backButton.setBackgroundDrawable(new BitmapDrawable(
					AdContextHolder.getActivity(this.host).backEnabledBitmap));
			if (flag) {
				AdContextHolder.getActivity(this.host).backButton.setBackgroundDrawable(new BitmapDrawable(
						AdContextHolder.getActivity(this.host).backDisabledBitmap));
			}
		} else {
			AdContextHolder.getActivity(this.host).backButton.setBackgroundDrawable(new BitmapDrawable(
					AdContextHolder.getActivity(this.host).backDisabledBitmap));
		}
		// canGoForward picks the forward button's image in the same way.
		if (webview.canGoForward()) {
			AdContextHolder.getActivity(this.host).forwardButton.setBackgroundDrawable(new BitmapDrawable(
					AdContextHolder.getActivity(this.host).forwardEnabledBitmap));
			if (flag) {
				AdContextHolder.getActivity(this.host).forwardButton.setBackgroundDrawable(new BitmapDrawable(
						AdContextHolder.getActivity(this.host).forwardDisabledBitmap));
			}
		} else {
			AdContextHolder.getActivity(this.host).forwardButton.setBackgroundDrawable(new BitmapDrawable(
					AdContextHolder.getActivity(this.host).forwardDisabledBitmap));
		}
		super.onPageFinished(webview, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		AdLog.logWarning(strings[5] + url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		AdLog.logWarning(strings[3] + url);

		// indexOf returning 0 means the URL starts with the prefix; a match later in the URL does
		// not count.
		if (url.indexOf(strings[0]) == 0) {
			Intent intent = new Intent();
			intent.setAction(strings[1]);
			Uri mUri = Uri.parse(url);
			intent.setData(mUri);
			// NEW_TASK lets the activity start the intent as its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			AdContextHolder.getActivity(host).startActivity(intent);

		} else {

			AdLog.logWarning(strings[2] + url);

			// The URL loads in this WebView, and a new download listener is set each time a link
			// is followed.
			view.loadUrl(url);
			view.setDownloadListener(new DownloadStartListener(this));
		}
		// Returning true tells the WebView that this method has handled the URL, so the WebView
		// does not also load it on its own.
		return true;
	}

	/**
	 * Six strings built once at class load: indexes 0 and 1 drive the intent decision, and 2 to 5
	 * prefix the log lines.
	 */
	private static final String strings[];
	static {
		final String values[] = new String[6];
		strings = values;
		values[0] = decode(toDecodeChars(""));
		values[1] = decode(toDecodeChars(""));
		values[2] = decode(toDecodeChars(""));
		values[3] = decode(toDecodeChars(""));
		values[4] = decode(toDecodeChars(""));
		values[5] = decode(toDecodeChars(""));
	}

	// Restores an obfuscated string by XOR with a five-step key.
	private static java.lang.String decode(char chars[]) {
		// Keys by index mod 5 are 63, 50, 62, 122 and 86.
		int length = chars.length;
		for (int j = 0; length > j; j++) {
			char c = chars[j];
			int k;
			switch (j % 5) {
			case 0:
				k = 63;
				break;
			case 1:
				k = 50;
				break;
			case 2:
				k = 62;
				break;
			case 3:
				k = 122;
				break;
			default:
				k = 86;
				break;
			}
			chars[j] = (char) (c ^ k);
		}

		return (new String(chars)).intern();
	}

	/**
	 * For a one-char string, the char is XORed with 0x56 (86), matching decode's default key.
	 */
	private static char[] toDecodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x56;
		return chars;
	}

}
