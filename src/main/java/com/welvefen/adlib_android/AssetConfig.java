/*
 * Loads keyword-to-number pairs from an app asset once, then answers lookups by finding which
 * keyword occurs inside an uppercased key. getInstance must run first with a Context. It fills the
 * static keywordMap line by line and only then creates the singleton. On an IOException, instance
 * stays null and a later call reads the asset again. lookupValue reads the same static map and
 * returns the first matching keyword's number, or -1.
 */
package com.welvefen.adlib_android;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

public class AssetConfig {
	
	private static final String assetName;	
	static Properties props;
	/**
	 * Keys are each line's first token and values its second, kept as strings until lookupValue
	 * parses them.
	 */
	static HashMap keywordMap;
	static AssetConfig instance;

	static {
		assetName = decodeString(stringToChars(""));

		props = new Properties();
		keywordMap = new HashMap();
		instance = null;
	}
	
	private static String decodeString(char[] inputChars) {
		int[] xor = null;

		for (int i = 0, n = inputChars.length; i < n; i++)
		{
			switch(i%5)
			{
				case 0:
					xor = new int [] { 96, 96, 96, 96, 96};
				break;
				case 1:
					xor = new int [] { 49, 49, 49, 49, 49};
				break;
				case 2:
					xor = new int [] { 101, 101, 101, 101, 101};
				break;
				case 3:
					xor = new int [] { 13, 13, 13, 13, 13};
				break;
				default:
					xor = new int [] { 24, 24, 24, 24, 24};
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
			inputChars[0] ^= 0x18;
		}
		return inputChars;
	}

	private AssetConfig() {
		
	}
	
	/**
	 * Synchronized so two threads cannot read the asset and fill keywordMap at the same time.
	 */
	protected static synchronized AssetConfig getInstance(Context context)
	{		
		if(instance != null)
			return instance;
		InputStream stream = null;
		BufferedReader br = null;
		try {
			AssetManager assetManager = context.getAssets();
			stream = assetManager.open(assetName);
			br = new BufferedReader(new InputStreamReader(stream));

			String line;
			StringTokenizer st;

			// A line with fewer than two tokens makes nextToken throw NoSuchElementException,
			// which the IOException handler does not catch. A repeated first token replaces the
			// earlier value.
			while ((line = br.readLine()) != null) {
				st = new StringTokenizer(line, "");
				keywordMap.put(st.nextToken(), st.nextToken());
			}
			instance = new AssetConfig();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (IOException ignored) {
			}
		}
		
		return instance;
	}

	/**
	 * The key is uppercased, so a keyword containing lowercase letters never matches. Keywords are
	 * tried in HashMap order, and the first one found as a substring wins. For example, key "abc"
	 * with keyword "BC" mapped to "7" returns 7. An empty map or no match gives -1, and a
	 * non-numeric value throws NumberFormatException.
	 */
	public int lookupValue(String key) {
		key = key.toUpperCase();
		Iterator i = keywordMap.keySet().iterator();

		if (i.hasNext()) {
			keys:
			while (true) {
				String keyword = (String) i.next();
				String value = key;
				if (value.indexOf(keyword) == -1) {
					if (!i.hasNext()) {
						break keys;
					}
					continue keys;
				}
				value = (String) keywordMap.get(keyword);
				return Integer.parseInt(value);
			}
		}
		return -1;
	}

}
