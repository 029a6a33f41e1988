// Stand-in for the ad service's JSON exception: plain, called members only.
package com.welvefen.adlib_android;

public class JsonException extends Exception {
	public JsonException(String message) {
		super(message);
	}

	public JsonException(Throwable cause) {
		super(cause);
	}
}
