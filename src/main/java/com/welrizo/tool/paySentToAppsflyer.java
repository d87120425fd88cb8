package com.welrizo.tool;

import android.content.Context;
import android.util.Log;

/**
 * App-tracking events. The tracking service is not part of this build, so each event is only
 * recorded in the log.
 */
public class paySentToAppsflyer {
	static final String TAG = "paySentToAppsflyer";

	public static void sendAppfly_Button(Context context, String event, String value) {
		Log.i(TAG, "button " + event + ": " + value);
	}

	public static void sendAppfly_Login(Context context, String event, String passport) {
		Log.i(TAG, "login " + event + ": " + passport);
	}
}
