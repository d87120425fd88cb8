/*
 * Reports the device's total RAM in whole MB from ActivityManager's memory info, for example
 * 3221225472 bytes gives "3072". It reads through act, so act must be set before getStr.
 */
package org.Midevik.Core;

import android.app.ActivityManager;
import android.content.Context;

class memory_total extends DevicesITF{

	@Override
	protected String getValue() {
        // totalMem is in bytes; the result is whole MB.
        ActivityManager am = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return String.valueOf(memoryInfo.totalMem / 1024 / 1024);
    }
}
