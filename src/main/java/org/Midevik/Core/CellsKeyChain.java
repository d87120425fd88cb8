package org.Midevik.Core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps each id under its uuid in the "cells_keychain" preferences file, so it is still there
 * after the app starts again. An unset uuid gives null.
 */
class CellsKeyChain {
	private SharedPreferences prefs;

	public CellsKeyChain(Context context) {
		prefs = context.getSharedPreferences("cells_keychain", Context.MODE_PRIVATE);
	}

	public void setKeyChain(String uuid, String id) {
		prefs.edit().putString(uuid, id).commit();
	}

	public String getKeyChain(String uuid) {
		return prefs.getString(uuid, null);
	}
}
