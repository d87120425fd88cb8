/*
 * Reads the package name from PackageManager.getPackageInfo and returns "-1" when it is null or
 * empty.
 */
package org.Midevik.Core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

class android_package_name extends DevicesITF{

	@Override
	protected String getValue() {
		String ret = "";
	    try {
	    	PackageManager pm = act.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(act.getPackageName(), 0);
			ret = pi.packageName;
			if (ret == null || ret.length() <= 0)
				return Devices.SYS_ERROR_NOT_FOUND;
	    } catch (Exception e) {
	         // After an exception ret stays "", and Devices then turns that into "-1".
	         Log.e("VersionInfo", "Exception", e);
		}
		return ret;	
	}

}
