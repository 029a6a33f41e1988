/*
 * A vertical, centered LinearLayout that fills its parent and holds one WebView, which loads the
 * URL built once in the static initializer. The constructor does all the setup, and the AdActivity
 * it receives is only stored.
 */
package com.welvefen.adlib_android;

import android.content.Context;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * Notice:This is only to show a web page or html page.
 */
class AdWebLayout extends LinearLayout {
	private static final String url;
	final AdActivity						activity;
	
	static {
		url = decodeString(stringToChars(""));
	}
	
	/**
	 * Each char is XORed with a value picked by its index modulo 5, so the pattern repeats every
	 * five chars. Every array holds one repeated value, so xor[i % 5] gives that value whichever
	 * slot is read. The result is interned, so equal outputs share one instance.
	 */
	private static String decodeString(char[] inputChars) {
		int[] xor = null;

		for (int i = 0, n = inputChars.length; i < n; i++)
		{
			switch(i%5)
			{
				case 0:
					xor = new int [] { 37, 37, 37, 37, 37};
				break;
				case 1:
					xor = new int [] { 60, 60, 60, 60, 60};
				break;
				case 2:
					xor = new int [] { 94, 94, 94, 94, 94};
				break;
				case 3:
					xor = new int [] { 63, 63, 63, 63, 63};
				break;
				default:
					xor = new int [] { 113, 113, 113, 113, 113};
				break;
			}
			inputChars[i] = (char)(inputChars[i] ^ xor[i % 5]);
		}
		return (new String(inputChars)).intern();
	}
	
	/**
	 * A one-char input is XORed with 0x71 here, before decodeString applies its own index-0 value.
	 */
	private static char[] stringToChars(String inputString) {
		char[] inputChars = inputString.toCharArray();		
		if (inputChars.length < 2)
		{
			inputChars[0] ^= 0x71;
		}
		return inputChars;
	}

	public AdWebLayout(AdActivity activity, Context context) {
		super(context);		
		this.activity = activity;

		// FILL_PARENT on both sides makes the layout take all the space its parent offers.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);				
	
		WebView webView = new WebView(context);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setPluginsEnabled(true);
		
		webSettings.setSupportZoom(true);
		
		LinearLayout.LayoutParams webviewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);	
		// Weight 1 lets the WebView take all remaining height in this vertical layout.
		webviewParams.weight = 1;

		webView.setLayoutParams(webviewParams);

		webSettings.setJavaScriptEnabled(true);
		webView.requestFocus();
		
		this.addView(webView);
		
		// Loading starts inside the constructor, so fetching begins as soon as the view is built.
		webView.loadUrl(url);
	}

}
