/*
 * Returns Build.MODEL, or "-1" when it is empty; this gives the same result as model.
 */
package org.Midevik.Core;

import android.os.Build;

class device_name extends DevicesITF{

	@Override
	protected String getValue() {
		String device_model = Build.MODEL;
		if (device_model == null || device_model.length() <= 0)
			device_model = Devices.SYS_ERROR_NOT_FOUND;
		return device_model;
	}
}
