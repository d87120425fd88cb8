package com.lunplayfloat.service;

import android.content.Context;
import android.widget.Toast;

import com.welrizo.view.WelrizoGetView;

/**
 * Toasts: a text, a string found by name, and the two common failures.
 */
public class ToastEx {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showRes(Context context, String name) {
		show(context, WelrizoGetView.findStringByName(context, name));
	}

	// the reply could not be read
	public static void showParseError(Context context) {
		showRes(context, "toast_parse_error");
	}

	// the request got no answer
	public static void showCommFailure(Context context) {
		showRes(context, "toast_comm_failure");
	}
}
