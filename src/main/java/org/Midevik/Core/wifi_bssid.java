package org.Midevik.Core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Overrides wifissid to return the BSSID from the current Wi-Fi connection info; a null BSSID
 * becomes "-1" in Devices.
 */
class wifi_bssid extends wifissid {
    @Override
    protected String getValue() {

        WifiManager wifi = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);  
        WifiInfo info = wifi.getConnectionInfo();
        if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {

        }
		
        String bssid = info.getBSSID();

        return bssid;
    }

}
