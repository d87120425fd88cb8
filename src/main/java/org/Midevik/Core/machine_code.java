package org.Midevik.Core;

import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * A code for this device: a UUID made from the Android ID and the build's board, brand, device and
 * model, so it stays the same across starts; "-1" when there is no Android ID.
 */
class machine_code extends DevicesITF{

	@Override
	protected String getValue() {
		String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null || androidId.length() <= 0)
			return Devices.SYS_ERROR_NOT_FOUND;
		String seed = androidId + Build.BOARD + Build.BRAND + Build.DEVICE + Build.MODEL;
		return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
	}
}
