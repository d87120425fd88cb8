/*
 * Returns the device id from TelephonyManager, or "-1" when it is null or empty.
 */
package org.Midevik.Core;

import android.content.Context;
import android.telephony.TelephonyManager;

class imei extends DevicesITF{
    @Override
    protected String getValue() {
        TelephonyManager tm = (TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);

        // getDeviceId needs the phone-state permission; without it Android throws a
        // SecurityException.
        String imei = tm.getDeviceId();
        if (imei == null || imei.length() <= 0 )
            imei = Devices.SYS_ERROR_NOT_FOUND;

        return imei;
    }
}
