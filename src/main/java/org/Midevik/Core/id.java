package org.Midevik.Core;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Returns the telephony device id, or "-1" when it is null or empty.
 */
class id extends DevciesITF{
	@Override
	protected String getValue() {
		TelephonyManager telephonyManager = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
        String imeistring = telephonyManager.getDeviceId();
		if (imeistring == null || imeistring.length() <= 0 )
			imeistring = Devices.SYS_ERROR_NOT_FOUND;
		return imeistring;	
	}

}
