package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Status: how a call ended, in words.
 */
public class Status {
	private final String message;

	public Status(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "Status{" + message + "}";
	}
}
