package org.Midevik.Core;

import android.os.Environment;
import android.os.StatFs;

/**
 * Size of the external storage card, in whole MB; "-1" when no card is mounted.
 */
class card_size extends DevicesITF{

	@Override
	protected String getValue() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return Devices.SYS_ERROR_NOT_FOUND;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return String.valueOf(stat.getTotalBytes() / 1024 / 1024);
	}
}
