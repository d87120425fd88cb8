package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Play services' GoogleSignInAccount (Google sign-in): a player the
 * SignInHubActivity stand-in made up.
 */
public class GoogleSignInAccount {
	private final String id;
	private final String idToken;

	GoogleSignInAccount(String id, String idToken) {
		this.id = id;
		this.idToken = idToken;
	}

	public String getDisplayName() {
		return "Player " + id;
	}

	public String getEmail() {
		return id + "@example.com";
	}

	public String getId() {
		return id;
	}

	public String getIdToken() {
		return idToken;
	}
}
