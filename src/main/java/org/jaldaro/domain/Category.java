/*
 * Fixed set of six channel categories, each with a code, a display name and a sort value. The
 * constructor is private, so these constants are the only instances, and identity comparison is
 * used to tell them apart.
 */
package org.jaldaro.domain;

import org.jaldaro.R;

public class Category implements Comparable<Category> {
	private String m_code;
	private String m_displayName;
	/**
	 * Sort position: CCTV 1, HK 2, LOCAL 3, DIGIT 4, PLAYING 5, FAVORITE 6, so HK sorts before
	 * LOCAL although it is declared after it.
	 */
	private int m_value;

	public static final Category CCTV = new Category("CCTV", "央视", 1);
	public static final Category LOCAL = new Category("LOCAL", "地方卫视", 3);
	public static final Category HK = new Category("HK", "港澳台", 2);
	public static final Category DIGIT = new Category("DIGIT", "数字频道", 4);
	public static final Category PLAYING = new Category("PLAYING", "正在播放", 5);
	public static final Category FAVORITE = new Category("FAVORITE", "我的收藏", 6);

	private Category(String code, String displayName, int value) {
		this.m_code = code;
		this.m_displayName = displayName;
		this.m_value = value;
	}

	public int getValue() {
		return this.m_value;
	}

	public String getCode() {
		return this.m_code;
	}

	public String getDisplayName() {
		return this.m_displayName;
	}

	/**
	 * Matches the code exactly and case-sensitively, returning null for an unknown code. A null
	 * code throws, since equals is called on it.
	 */
	public static Category getCategory(String code) {
		Category category = null;
		if (code.equals(CCTV.getCode())) {
			category = CCTV;
		} else if (code.equals(LOCAL.getCode())) {
			category = LOCAL;
		} else if (code.equals(HK.getCode())) {
			category = HK;
		} else if (code.equals(DIGIT.getCode())) {
			category = DIGIT;
		} else if (code.equals(PLAYING.getCode())) {
			category = PLAYING;
		} else if (code.equals(FAVORITE.getCode())) {
			category = FAVORITE;
		}
		return category;
	}
	
	/**
	 * Maps each constant to its header drawable resource by identity.
	 */
	public int getCategoryLogo(){
		return this == CCTV ? R.drawable.cctvheader : 
				this == LOCAL ? R.drawable.local : 
				this == HK ? R.drawable.hk : 
				this == DIGIT ? R.drawable.digit : 
				this == PLAYING ? R.drawable.playing : 
					this == FAVORITE ? R.drawable.favorite : -1;
	}

	@Override
	public int compareTo(Category o) {
		// Subtraction is safe because all values lie between 1 and 6; for example, CCTV compared
		// with LOCAL gives 1 - 3 = -2.
		return this.getValue() - o.getValue();
	}
}
