package com.welrizo.tool;

import android.app.Activity;
import android.content.Intent;

/**
 * Sets a screen's result for the game: the code as result code and the JSON as the result
 * intent's extra "data".
 */
public class LP_OnResult {

	public static Intent getBackIntent(Activity activity, int code, String json) {
		Intent intent = new Intent();
		intent.putExtra("data", json);
		activity.setResult(code, intent);
		return intent;
	}
}
