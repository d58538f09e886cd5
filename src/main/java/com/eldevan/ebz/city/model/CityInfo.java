package com.eldevan.ebz.city.model;

/** A city of the city list: its name, its province and its pinyin (for the letter index). */
public class CityInfo {
	private final String name;
	private final String province;
	private final String pinyin;

	public CityInfo(String name, String province, String pinyin) {
		this.name = name;
		this.province = province;
		this.pinyin = pinyin;
	}

	public String getName() { return name; }
	public String getProvince() { return province; }
	public String getPinyin() { return pinyin; }

	/** The upper-case first letter of the pinyin, or "" when there is none. */
	public String getLetter() {
		return pinyin == null || pinyin.length() == 0 ? "" : pinyin.substring(0, 1).toUpperCase();
	}
}
