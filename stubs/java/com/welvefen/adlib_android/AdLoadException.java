// Stand-in for the ad service's JSON exception: plain, called members only.
package com.welvefen.adlib_android;

public class AdLoadException extends Exception {
	public AdLoadException(String message) {
		super(message);
	}

	public AdLoadException(Throwable cause) {
		super(cause);
	}
}
