/*
 * Reports available RAM in whole megabytes, taken from ActivityManager.MemoryInfo.availMem.
 */
package org.Midevik.Core;

import android.app.ActivityManager;
import android.content.Context;

class memory_free extends DevicesITF{

	@Override
	protected String getValue() {
        ActivityManager am = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // Integer division truncates; for example, 1,610,612,736 bytes / 1024 / 1024 = 1536.
        return String.valueOf(memoryInfo.availMem / 1024 / 1024);
    }
}
