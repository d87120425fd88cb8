package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for Google Play services' sign-in screen: it answers at once with a player of its own
 * making, and an id token of its own making when a server client id was asked for.
 */
public class SignInHubActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = UUID.randomUUID().toString();
		Intent data = new Intent().putExtra("id", id);
		if (!TextUtils.isEmpty(getIntent().getStringExtra("serverClientId"))) {
			data.putExtra("idToken", "gplus-" + id);
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
