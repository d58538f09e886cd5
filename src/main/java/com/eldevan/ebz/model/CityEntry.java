package com.eldevan.ebz.model;

/**
 * A city of the service-centre city list: its name, area code and pinyin. A letter heading of
 * the list is an entry with an empty code and the letter as its name and pinyin.
 */
public class CityEntry {

	private final String name;
	private final String code;
	private final String letter;

	public CityEntry(String name, String code, String letter) {
		this.name = name;
		this.code = code;
		this.letter = letter;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	/** The pinyin, whose first letter files the city under its heading. */
	public String getLetter() {
		return letter;
	}
}
