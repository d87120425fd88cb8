package org.Midevik.Core;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Returns the line-1 number from TelephonyManager, or "-1" when it is null or empty.
 */
class phone_number extends DevicesITF {
    @Override
    protected String getValue() {
        TelephonyManager tm = (TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);

        // getLine1Number needs phone permissions, and a SecurityException is thrown without them.
        String phoneNumber = tm.getLine1Number();
        if( phoneNumber == null || phoneNumber.length() == 0)
            phoneNumber = Devices.SYS_ERROR_NOT_FOUND;

        return phoneNumber;
    }
}
