/*
 * Reads the package versionCode and returns it as a decimal string.
 */
package org.Midevik.Core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

class app_version_code extends DevicesITF{

	@Override
	protected String getValue() {
		int vercode = 0;
	    try {
	    	PackageManager pm = act.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(act.getPackageName(), 0);
			vercode = pi.versionCode;
			// Zero or negative codes become "-1". After an exception vercode stays 0 and "0" is
			// returned, which Devices passes through unchanged.
			if ( vercode <= 0)
				return Devices.SYS_ERROR_NOT_FOUND;
	    } catch (Exception e) {
	         Log.e("VersionInfo", "Exception", e);
		}
		return String.valueOf(vercode);	
	}

}
