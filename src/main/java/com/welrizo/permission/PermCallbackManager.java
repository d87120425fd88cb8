/*
 * Takes the arrays from an Activity's permission result. For each entry not granted, it toasts the
 * perm_tip_refused string followed by the permission name. requestCode is not consulted.
 */
package com.welrizo.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.lunplayfloat.service.ToastEx;
import com.welrizo.view.WelrizoGetView;

/**
 * Answers a screen's permission results: tells the player which permission was refused.
 */
public class PermCallbackManager {
	private Activity activity;

	public PermCallbackManager(Activity activity) {
		this.activity = activity;
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// Bounded by both arrays, so a shorter grantResults just yields fewer checks and toasts.
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				ToastEx.show(activity, WelrizoGetView.findStringByName(activity,
						"perm_tip_refused") + " " + permissions[i]);
			}
		}
	}
}
