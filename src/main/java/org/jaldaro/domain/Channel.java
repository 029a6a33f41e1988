/*
 * Holds one channel's category, name, URL template, logo, key and optional number. getUrl fills
 * the URL template with a three-letter weekday, so the same channel can point at a different
 * stream for each day. Ordering is by category value and then by name, while equality and the hash
 * use name, category and URL only.
 */
package org.jaldaro.domain;

import java.util.Calendar;

/**
 * Channel Domain Object
 */
public class Channel implements Comparable<Channel> {
	private Category mCategory;
	private String mName;
	private String mUrl;
	private String mKey;
	private String mLogo;
	/**
	 * Stays 0 until setChannelNumber is called; only positive values count as valid.
	 */
	private int mChannelNumber;

	public Channel(Category category, String name, String url, String logo,
			String key) {
		this.mName = name;
		this.mCategory = category;
		this.mUrl = url;
		this.mLogo = logo;
		this.setKey(key);
	}

	/**
	 * A null calendar means the current date and time.
	 */
	protected static String getDayOfWeekString(Calendar c) {
		String ret = "";
		if (null == c)
			c = Calendar.getInstance();
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		switch (dayOfWeek) {
		case Calendar.SUNDAY:
			ret = "sun";
			break;
		case Calendar.MONDAY:
			ret = "mon";
			break;
		case Calendar.TUESDAY:
			ret = "tue";
			break;
		case Calendar.WEDNESDAY:
			ret = "wed";
			break;
		case Calendar.THURSDAY:
			ret = "thu";
			break;
		case Calendar.FRIDAY:
			ret = "fri";
			break;
		case Calendar.SATURDAY:
			ret = "sat";
			break;
		}
		return ret;
	}

	@Override
	public int compareTo(Channel o) {
		// For example, an HK channel sorts before any LOCAL channel; two CCTV channels are ordered
		// by name.
		int result = this.getCategory().compareTo(o.getCategory());
		if (result == 0) {
			result = this.getName().compareTo(o.getName());
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		Channel other = (Channel) obj;
		boolean ret = false;

		if (other != null) {
			if (this == other) {
				ret = true;
			} else {
				// Key, logo and channel number are ignored, so channels differing only in those
				// fields are equal.
				if (this.mName.equals(other.mName)
						&& this.mCategory.equals(other.mCategory)
						&& this.mUrl.equals(other.mUrl)) {
					ret = true;
				}
			}
		}
		return ret;
	}

	public Category getCategory() {
		return mCategory;
	}

	public int getChannelNumber() {
		return this.mChannelNumber;
	}

	public String getKey() {
		return this.mKey;
	}

	public String getLogo() {
		return this.mLogo;
	}

	public String getName() {
		return mName;
	}

	public String getUrl(Calendar c) {
		String dayOfWeek = getDayOfWeekString(c);
		// mUrl is a format pattern; a template "live_%s" on a Monday yields "live_mon". A template
		// without a placeholder is returned unchanged.
		return String.format(mUrl, dayOfWeek);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same three fields as equals, so equal channels hash alike.
		result = prime * result
				+ ((mCategory == null) ? 0 : mCategory.hashCode());
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + ((mUrl == null) ? 0 : mUrl.hashCode());
		return result;
	}

	public boolean hasValidChannelNumber() {
		return this.getChannelNumber() > 0;
	}

	public void setChannelNumber(int channelNumber) {
		this.mChannelNumber = channelNumber;
	}

	public void setKey(String mKey) {
		this.mKey = mKey;
	}

	@Override
	public String toString() {
		return "Channel [name=" + mName + ", category=" + mCategory + ", url="
				+ mUrl + ", key=" + mKey + "]";
	}

}
