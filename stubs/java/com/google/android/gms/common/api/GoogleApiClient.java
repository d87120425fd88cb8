package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Stand-in for Google Play services' GoogleApiClient: it keeps the context and the sign-in
 * options it was built with.
 */
public class GoogleApiClient {
	public final Context context;
	public final GoogleSignInOptions options;

	private GoogleApiClient(Context context, GoogleSignInOptions options) {
		this.context = context;
		this.options = options;
	}

	public static class Builder {
		private final Context context;
		private GoogleSignInOptions options;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addApi(String api, GoogleSignInOptions options) {
			this.options = options;
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, options);
		}
	}
}
