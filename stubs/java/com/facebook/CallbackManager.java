package com.facebook;

import android.content.Intent;

/**
 * Stand-in for Facebook's com.facebook.CallbackManager (Facebook Android SDK). The LoginManager
 * stand-in answers at once, so no activity result is ever its own.
 */
public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
