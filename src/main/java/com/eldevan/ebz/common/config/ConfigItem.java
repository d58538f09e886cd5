/*
 * Plain holder of a config entry's id, name, value and extra, plus a decoded form of value that is
 * computed on demand.
 */
package com.eldevan.ebz.common.config;

import com.eldevan.ebz.ui.customer.ValueDecoder;

public class ConfigItem {
	private String id;
	private String name;
	private String value;
	private String extra;
	
	private String decoded;
	
	public ConfigItem() {
		
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDecoded() {
		// decoded is filled from value on the first call and then cached, so a later setValue does
		// not change it; setDecoded replaces it directly.
		if (decoded == null && value != null) {
			decoded = ValueDecoder.decode(value);
		}
		
		return decoded;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getExtra() {
		return extra;
	}

	public void setDecoded(String decoded) {
		this.decoded = decoded;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
	
}
