package com.welrizo.entity;

/**
 * A saved account: name and password.
 */
public class NamePwd {
	private String name;
	private String pwd;

	public NamePwd(String name, String pwd) {
		this.name = name;
		this.pwd = pwd;
	}

	public String getName() {
		return name;
	}

	public String getPwd() {
		return pwd;
	}
}
