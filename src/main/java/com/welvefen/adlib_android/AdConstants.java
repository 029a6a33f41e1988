/*
 * Holds the library's shared constants: string fields, five state codes, two zero-length byte
 * arrays, timeout and size settings, and numbered codes zero through eight. Each string field is
 * computed once, while the class initializes, by passing a literal through toDecodeChars and then
 * decode. The int and long fields are compile-time constants that other classes read directly.
 */
package com.welvefen.adlib_android;

public class AdConstants {

	public static final String text01 = decode(toDecodeChars(""));

	public static final String text02 = decode(toDecodeChars(""));

	public static final String text03 = decode(toDecodeChars(""));

	public static final String text04 = decode(toDecodeChars(""));

	public static final String text05 = decode(toDecodeChars(""));

	public static final String text06 = decode(toDecodeChars(""));

	public static final String text07 = decode(toDecodeChars(""));

	protected static final String text08 = decode(toDecodeChars(""));

	public static final String text09 = decode(toDecodeChars(""));

	public static final String text10 = decode(toDecodeChars(""));

	public static final String text11 = decode(toDecodeChars(""));

	public static final String text12 = decode(toDecodeChars(""));

	public static final String text13 = decode(toDecodeChars(""));

	public static final String text14 = decode(toDecodeChars(""));

	public static final String text15 = decode(toDecodeChars(""));

	public static final String text16 = decode(toDecodeChars(""));

	public static final String text17 = decode(toDecodeChars(""));

	public static final String text18 = decode(toDecodeChars(""));

	public static final String text19 = decode(toDecodeChars(""));

	public static final String text20 = decode(toDecodeChars(""));

	protected static final String text21 = decode(toDecodeChars(""));

	public static final String text22 = decode(toDecodeChars(""));

	public static final String text23 = decode(toDecodeChars(""));

	public static final String text24 = decode(toDecodeChars(""));

	public static final String text25 = decode(toDecodeChars(""));

	public static final String text26 = decode(toDecodeChars(""));

	public static final String text27 = decode(toDecodeChars(""));

	public static final String text28 = decode(toDecodeChars(""));

	public static final String text29 = decode(toDecodeChars(""));

	public static final String text30 = decode(toDecodeChars(""));

	protected static final String text31 = decode(toDecodeChars(""));

	public static final String text32 = decode(toDecodeChars(""));

	public static final String text33 = decode(toDecodeChars(""));

	/**
	 * The five state values are consecutive integers from -1 up to 3.
	 */
	protected static final int stateUnknown = -1;

	protected static final int stateIdle = 0;

	protected static final int stateReady = 1;

	protected static final int stateLoading = 2;

	protected static final int stateDone = 3;

	/**
	 * Both arrays have length zero, and final fixes only the reference, so every reader shares
	 * these same two instances.
	 */
	protected static final byte emptyBytesA[] = new byte[0];

	protected static final byte emptyBytesB[] = new byte[0];

	protected static final int maxRetries = 10;

	/**
	 * Millisecond values: 8000 is 8 seconds, 2000 is 2 seconds, and 10000 is 10 seconds.
	 */
	protected static final int socketTimeoutMillis = 8000;

	protected static final int bufferSize = 120;

	public static final int defaultTimeoutMillis = 10000;

	protected static final int connectTimeoutMillis = 2000;

	protected static final int chunkSize = 40;

	public static final int readTimeoutMillis = 10000;

	public static final int requestTimeoutMillis = 10000;

	/**
	 * 3600000 ms is one hour and 1800000 ms is 30 minutes, half of it; the expiry is held as a
	 * long while the max age fits in an int.
	 */
	public static final long cacheExpiryMillis = 3600000L;

	public static final int cacheMaxAgeMillis = 1800000;

	/**
	 * Each code equals the number in its name, from 0 to 8.
	 */
	public static final int codeZero = 0;

	public static final int codeOne = 1;

	public static final int codeTwo = 2;

	public static final int codeThree = 3;

	public static final int codeFour = 4;

	public static final int codeFive = 5;

	public static final int codeSix = 6;

	public static final int codeSeven = 7;

	public static final int codeEight = 8;

	// Restores an obfuscated string by XOR with a five-step key.
	private static java.lang.String decode(char chars[]) {
        // Chars are overwritten in place, so the caller's array is changed. The key comes from the
        // index mod 5: for example, index 7 gives 7 % 5 = 2 and key 35. Because XOR is its own
        // inverse, running the loop twice with the same keys gives back the input.
        int length = chars.length;
        for(int j = 0; length > j; j++) {
            char c = chars[j];
            int k;
            switch(j % 5) {
            case 0:
            	k = 32;
                break;
            case 1:
            	k = 51;
                break;
            case 2:
            	k = 35;
                break;
            case 3:
            	k = 59;
                break;
            default:
                k = 115;
                break;
            }
            chars[j] = (char)(c ^ k);
        }

        // Interning makes equal results share a single String instance.
        return (new String(chars)).intern();
    }

    /**
     * Returns a fresh char array from the string; for a one-char string, that char is first XORed
     * with 0x73 (115), the same value as decode's default key.
     */
    private static char[] toDecodeChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x73;
        return chars;
    }
}
