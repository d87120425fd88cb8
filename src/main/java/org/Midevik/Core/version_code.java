package org.Midevik.Core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Reads the package versionCode and returns it as a decimal string, or "-1" when it is zero or
 * negative.
 */
class version_code extends DevicesITF {

    @Override
    protected String getValue() {
        int vercode = 0;
	    try {
	    	PackageManager pm = act.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(act.getPackageName(), 0);
			vercode = pi.versionCode;
			if ( vercode <= 0)
				return Devices.SYS_ERROR_NOT_FOUND;

	    } catch (Exception e) {
	         // After an exception vercode stays 0, so "0" is returned and reaches callers
	         // unchanged through Devices.
	         Log.e("VersionInfo", "Exception", e);
		}
		return String.valueOf(vercode);
    }
}
