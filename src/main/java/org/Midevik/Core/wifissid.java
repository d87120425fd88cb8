package org.Midevik.Core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Returns the SSID from the current Wi-Fi connection info as given; Android usually wraps it in
 * double quotes.
 */
class wifissid extends DevicesITF {
	@Override
	protected String getValue() {
	 WifiManager wifiManager = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
	 WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	 String ssid = wifiInfo.getSSID(); 
 
	 return ssid;
	}
}
