package org.Midevik.Core;

import android.os.Environment;
import android.os.StatFs;

/**
 * Size of the internal data partition, in whole MB.
 */
class disk_size extends DevicesITF{

	@Override
	protected String getValue() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return String.valueOf(stat.getTotalBytes() / 1024 / 1024);
	}
}
