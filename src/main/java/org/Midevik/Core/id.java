package org.Midevik.Core;

/**
 * Returns the app's package name (its bundle id), or "-1" when it is null or empty.
 */
class id extends DevicesITF{
	@Override
	protected String getValue() {
		String packageName = act.getPackageName();
		if (packageName == null || packageName.length() <= 0 )
			packageName = Devices.SYS_ERROR_NOT_FOUND;
		return packageName;	
	}

}
