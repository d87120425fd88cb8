package com.welrizo.entity;

/**
 * A long key with a string value.
 */
public class KeyValuePair {
	private long longKey;
	private String value;

	public long getLongKey() {
		return longKey;
	}

	public void setLongKey(long longKey) {
		this.longKey = longKey;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
