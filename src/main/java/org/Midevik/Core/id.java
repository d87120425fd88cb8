package org.Midevik.Core;

/**
 * Returns the app's package name (its bundle id), or "-1" when it is null or empty.
 */
class id extends DevciesITF{
	@Override
	protected String getValue() {
		String imeistring = act.getPackageName();
		if (imeistring == null || imeistring.length() <= 0 )
			imeistring = Devices.SYS_ERROR_NOT_FOUND;
		return imeistring;	
	}

}
