/*
 * Shows the download map from AdActivity.getDownloads in a list, building a new AdItemView for
 * every row. Count and item lookups go to that map on each call, so the list always reflects the
 * map's current contents. The map's key iteration order decides which download appears at which
 * row.
 */
package com.welvefen.adlib_android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvefen.download.DownloadItem;

public class AdListAdapter extends BaseAdapter {

	private Context context;
	final AdActivity activity;


	public static final String text = decode(toDecodeChars(""));

	public AdListAdapter(AdActivity activity, Context context) {
		this.activity = activity;

		this.context = context;
	}


	@Override
	public int getCount() {
		return AdActivity.getDownloads(activity).size();
	}


	@Override
	public Object getItem(int position) {
		return AdActivity.getDownloads(activity).get(position);
	}


	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id changes when entries before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The keys are copied into an array on every call and indexed by position, so with n
		// entries each row costs O(n).
		Object obj[] = AdActivity.getDownloads(activity).keySet()
				.toArray();
		DownloadItem ad = (DownloadItem) AdActivity.getDownloads(activity).get(obj[position]);

		// convertView is not reused; every call builds a new row view.
		AdItemView itemView = new AdItemView(activity, context, ad);

		// -16777216 is 0xFF000000, opaque black in ARGB.
		itemView.setBackgroundColor(-16777216);

		return itemView;
	}

	// Restores an obfuscated string by XOR with a five-step key.
	private static java.lang.String decode(char chars[]) {
		// Same in-place scheme as in AdConstants, but here the keys by index mod 5 are 96, 87, 89,
		// 92 and 115.
		int length = chars.length;
		for (int j = 0; length > j; j++) {
			char c = chars[j];
			int k;
			switch (j % 5) {
			case 0:
				k = 96;
				break;
			case 1:
				k = 87;
				break;
			case 2:
				k = 89;
				break;
			case 3:
				k = 92;
				break;
			default:
				k = 115;
				break;
			}
			chars[j] = (char) (c ^ k);
		}

		return (new String(chars)).intern();
	}

	/**
	 * For a one-char string, the char is first XORed with 0x73 (115), matching decode's default
	 * key.
	 */
	private static char[] toDecodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x73;
		return chars;
	}
}
