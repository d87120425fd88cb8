package com.welrizo.tool;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welrizo.firebase.ParseConfig;

/**
 * The app: holds the request queue shared by code without a screen, and reads the Firebase
 * settings and the hosts' config at start.
 */
public class WelrizoApplication extends Application {
	public static RequestQueue sQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		sQueue = Volley.newRequestQueue(this);
		ParseConfig.resolve(this);
		ParseConfig.parseXMl(this);
	}
}
