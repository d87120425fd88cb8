package com.facebook;

/**
 * Stand-in for Facebook's com.facebook.AccessToken (Facebook Android SDK): the token a login gives.
 */
public class AccessToken {
	private final String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
