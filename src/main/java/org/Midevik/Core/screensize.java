package org.Midevik.Core;

import android.util.DisplayMetrics;

/**
 * Screen resolution in pixels as width x height, for example "1080x1920".
 */
class screensize extends DevicesITF{

	@Override
	protected String getValue() {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		if (dm.widthPixels <= 0 || dm.heightPixels <= 0)
			return Devices.SYS_ERROR_NOT_FOUND;
		return dm.widthPixels + "x" + dm.heightPixels;
	}
}
