/*
 * Dialog button listener that opens its stored URL in a new activity. On click it builds an Intent
 * with the action held in actionName and the URL as its data, then starts it from the application
 * context returned by ImpressionAdView.getAppContext.
 */
package com.welvefen.adlib_android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 对话框点击后以该链接启动 Activity
 */
class OpenUrlListener implements DialogInterface.OnClickListener {
	final AdDialogThread owner;
	private final String url;
	/**
	 * Intent action name, built once at class load through toChars and decode.
	 */
	private static final String actionName = decode(toChars(""));

	
	OpenUrlListener(AdDialogThread adOwner, String url) {
		this.owner = adOwner;
		this.url = url;
	}
	
	/**
	 * XORs each char with one of five keys picked by its position mod 5, in place, and returns the
	 * interned string.
	 */
	private static String decode(char[] chars) {
		  int i = chars.length;
		  for (int j = 0; i > j; j++) {
		   char c = chars[j];

		    switch (j % 5)
		    {
		    case 0:
		    	c = (char)(c ^ 0x3C);
		    	break;
		    case 1:
		    	c = (char)(c ^ 0x54);
		    	break;
		    case 2:
		    	c = (char)(c ^ 0x10);
		    	break;
		    case 3:
		    	c = (char)(c ^ 0xF);
		    	break;
		    default:
		    	c = (char)(c ^ 0x54);
		    }

		   chars[j] = c;
		  }

		  return new String(chars).intern();
		 }

		 private static char[] toChars(String text) {
		  char[] chars = text.toCharArray();

		  if (chars.length < 2)
			  chars[0] = (char)(chars[0] ^ 0x54);

		  return chars;
		 }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction(actionName);
		intent.setData(Uri.parse(this.url));
		// Android requires this flag when an activity is started from a non-Activity context such
		// as the application context used below.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ImpressionAdView.getAppContext().startActivity(intent);
	}
}
