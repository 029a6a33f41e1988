/*
 * Encrypts and decrypts strings as hex text using DES keys. encryptToHex and decryptHex first call
 * setKey, which stores a key built from the key string's bytes in the static secretKey. encrypt
 * and decrypt then use whatever key that field holds, and return null if none has been set.
 * Because the key is one shared field, concurrent callers can run with each other's key. Failures
 * in the string methods are logged through AdLog and return null.
 */
package com.welvefen.adlib_android;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

class DesCrypto {
	private static final String algorithm;
	private static final String errorMessage;
	/**
	 * Set only when setKey succeeds, so after a failed setKey the previous key stays in use.
	 */
	static SecretKey secretKey;

	static {
		errorMessage = decodeString(stringToChars(""));
		algorithm = decodeString(stringToChars(""));
		secretKey = null;
	}
	
	/**
	 * XORs each char with one of five values chosen by index modulo 5, then interns the result.
	 */
	private static String decodeString(char[] inputChars) {
		int[] xor = null;

		for (int i = 0, n = inputChars.length; i < n; i++)
		{
			switch(i%5)
			{
				case 0:
					xor = new int [] { 34, 34, 34, 34, 34};
				break;
				case 1:
					xor = new int [] { 48, 48, 48, 48, 48};
				break;
				case 2:
					xor = new int [] { 9, 9, 9, 9, 9};
				break;
				case 3:
					xor = new int [] { 103, 103, 103, 103, 103};
				break;
				default:
					xor = new int [] { 47, 47, 47, 47, 47};
				break;
			}
			inputChars[i] = (char)(inputChars[i] ^ xor[i % 5]);
		}
		return (new String(inputChars)).intern();
	}
	
	private static char[] stringToChars(String inputString) {
		char[] inputChars = inputString.toCharArray();		
		if (inputChars.length < 2)
		{
			inputChars[0] ^= 0x2f;
		}
		return inputChars;
	}

	/**
	 * Hex text becomes bytes through hexToBytes, is decrypted, and is turned into a String with
	 * the platform default charset. Any exception is logged and null returned. This includes
	 * odd-length hex and a null result from decrypt when no key is set.
	 */
	public static final String decryptHex(String message, String key) {
		String values = null;

		setKey(key);
		try {
			byte dec[] = decrypt(hexToBytes(message.getBytes()));

			values = new String(dec);
		} catch (Exception e) {
			AdLog.logWarning(e.toString());
		}
		return values;
	}

	/**
	 * DESKeySpec reads the first 8 bytes and throws if there are fewer than 8. Any failure is only
	 * printed, and secretKey is left unchanged.
	 */
	private static void setKey(String key) {
		byte keyByte[] = key.getBytes();

		try {
			DESKeySpec DKS = new DESKeySpec(keyByte);
			SecretKeyFactory SKF = SecretKeyFactory.getInstance(algorithm);
			secretKey = SKF.generateSecret(DKS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The catch only rethrows, so callers see the original exception.
	 */
	public static byte[] encrypt(byte[] input) throws Exception {
		try {
			java.security.Key key = secretKey;

			if (key == null)
				return null;

			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			return cipher.doFinal(input);
		} catch (Exception e) {
			throw e;
		}
	}

	public static final String encryptToHex(String message, String key) {
		String values = null;

		setKey(key);
		try {
			// If encrypt returns null, bytesToHex throws, and the catch below logs it and returns
			// null.
			String enc = bytesToHex(encrypt(message.getBytes()));

			values = enc;
		} catch (Exception e) {
			AdLog.logWarning(e.toString());
		}
		return values;
	}

	public static byte[] decrypt(byte[] input) throws Exception {
		try {
			java.security.Key key = secretKey;

			if (key == null)
				return null;

			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.DECRYPT_MODE, secretKey);

			return cipher.doFinal(input);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Without the flag, each byte becomes two hex digits, with a single digit padded by a leading
	 * 0. The text is uppercased at the end, so bytes {0x0A, 0xFF} give "0AFF", and empty input
	 * gives "".
	 */
	public static String bytesToHex(byte b[]) {
		boolean flowFlag = SqliteOpenHelper.debugMode;
		StringBuffer hexString = new StringBuffer();
		String plainText = "";
		int i = 0;

		// with the flag set, the first byte is handled up front
		// and the loop does not return once all bytes are done
		if (flowFlag) {
			plainText = Integer.toHexString(0xFF & b[i]);
			if (plainText.length() == 1) {
				hexString.append("0").append(plainText);
			}
			hexString.append(plainText);
			i++;
		}

		while (true) {
			String current;
			if (i >= b.length) {
				current = hexString.toString().toUpperCase();
				if (!flowFlag) {
					return current;
				}
			} else {
				current = plainText = Integer.toHexString(0xFF & b[i]);
			}
			if (current.length() == 1) {
				hexString.append("0").append(plainText);
				if (!flowFlag) {
					i++;
					continue;
				}
			}
			hexString.append(plainText);
			i++;
		}
	}

	/**
	 * Reads pairs of ASCII hex digits, so "0AFF" gives {10, -1}. Odd length throws
	 * IllegalArgumentException with errorMessage, and a non-hex pair throws NumberFormatException.
	 */
	public static byte[] hexToBytes(byte b[]) {
		if (b.length % 2 != 0)
			throw new IllegalArgumentException(errorMessage);

		byte bytes[] = new byte[b.length / 2];

		for (int n = 0; n < b.length; n += 2) {
			String item = new String(b, n, 2);
			// The cast keeps the low 8 bits, so values above 127 become negative bytes.
			bytes[n / 2] = (byte) Integer.parseInt(item, 16);
		}
		return bytes;
	}
}
