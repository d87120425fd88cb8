package com.welrizo.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrizo.entity.PlayInfo;

/**
 * Keeps the quick play login's info in the "playinfo" preferences file.
 */
public class SharedPreferencesUtil {
	private static final String FILE = "playinfo";

	/**
	 * The saved play info, or null when none was saved yet.
	 */
	public static PlayInfo getPlayInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		String id = sp.getString("id", null);
		if (id == null) {
			return null;
		}
		return new PlayInfo(id, sp.getString("siteCode", ""), sp.getString("t", ""),
				sp.getString("ps", ""));
	}

	public static void savePlayInfo(Context context, PlayInfo info) {
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
				.putString("id", info.getId())
				.putString("siteCode", info.getSiteCode())
				.putString("t", info.getT())
				.putString("ps", info.getPs())
				.commit();
	}
}
