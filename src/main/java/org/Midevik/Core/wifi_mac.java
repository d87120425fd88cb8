package org.Midevik.Core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reads the MAC address from the Wi-Fi connection info and returns "-1" when the service or its
 * info is null.
 */
class wifi_mac extends DevicesITF {

	@Override
	protected String getValue() {
        WifiManager wifiMgr = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
        // A null address from getMacAddress is returned here and later replaced by "-1" in
        // Devices.
        return null != info ? info.getMacAddress() : Devices.SYS_ERROR_NOT_FOUND;
	}
}
