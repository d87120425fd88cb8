package com.welrizo.entity;

/**
 * What the quick play login gave, sent again on the next quick play login.
 */
public class PlayInfo {
	private String id;
	private String siteCode;
	private String t;
	private String ps;

	public PlayInfo(String id, String siteCode, String t, String ps) {
		this.id = id;
		this.siteCode = siteCode;
		this.t = t;
		this.ps = ps;
	}

	public String getId() {
		return id;
	}

	public String getSiteCode() {
		return siteCode;
	}

	public String getT() {
		return t;
	}

	public String getPs() {
		return ps;
	}
}
