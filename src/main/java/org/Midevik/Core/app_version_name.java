/*
 * Reads the package versionName, returning "-1" when it is null or empty.
 */
package org.Midevik.Core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

class app_version_name extends DevicesITF{

	@Override
	protected String getValue() {
		String versionName = "";
	    try {
	    	PackageManager pm = act.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(act.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0)
				return Devices.SYS_ERROR_NOT_FOUND;
	    } catch (Exception e) {
	         // An exception leaves versionName as "", which Devices replaces with "-1", so both
	         // failure paths look the same to callers.
	         Log.e("VersionInfo", "Exception", e);
		}
		return versionName;	
	}

}
