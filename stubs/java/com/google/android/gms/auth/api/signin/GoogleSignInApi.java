package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' GoogleSignInApi (Google sign-in). The sign-in intent opens
 * the SignInHubActivity stand-in, whose answer gives an account of its own making.
 */
public class GoogleSignInApi {

	public Intent getSignInIntent(GoogleApiClient client) {
		return new Intent(client.context, SignInHubActivity.class).putExtra("serverClientId",
				client.options.serverClientId);
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		if (data == null || !data.hasExtra("id")) {
			return new GoogleSignInResult(null, new Status("sign-in canceled"));
		}
		return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("id"),
				data.getStringExtra("idToken")), new Status("success"));
	}
}
