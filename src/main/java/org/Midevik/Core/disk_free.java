package org.Midevik.Core;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free bytes of the internal data partition, in whole MB.
 */
class disk_free extends DevicesITF{

	@Override
	protected String getValue() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return String.valueOf(stat.getAvailableBytes() / 1024 / 1024);
	}
}
