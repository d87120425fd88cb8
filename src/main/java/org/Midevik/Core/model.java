package org.Midevik.Core;

import android.os.Build;

/**
 * Returns Build.MODEL, or "-1" when it is null or empty.
 */
class model extends DevicesITF{
	@Override
	protected String getValue() {
		String device_model = Build.MODEL;
		if (device_model == null || device_model.length() <= 0)
			device_model = Devices.SYS_ERROR_NOT_FOUND;
		return device_model;	
	}

}
