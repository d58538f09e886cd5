package com.eldevan.ebz.common.dict;

/**
 * One code of a CodeTable with its Chinese label.
 */
public class CodeEntry {

	private final String code;
	private final String label;

	public CodeEntry(String code, String label) {
		this.code = code;
		this.label = label;
	}

	public String getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}
}
