/*
 * Reads Settings.Secure.ANDROID_ID through the application's content resolver and returns "-1"
 * when it is null or empty.
 */
package org.Midevik.Core;

import android.provider.Settings;

class androidid extends DevicesITF{
	@Override
	protected String getValue() {
		String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);	
		if (androidId == null || androidId.length() <= 0 )
			androidId = Devices.SYS_ERROR_NOT_FOUND;
		return androidId;
	}

}
