/*
 * Reads the MAC address from the Wi-Fi connection info and returns "-1" when the Wi-Fi service or
 * its info is null.
 */
package org.Midevik.Core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

class mac extends wifi_mac{

	@Override
	protected String getValue() {
	      WifiManager wifiMgr = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
	      WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
	      // A null address from getMacAddress is passed on, and Devices turns it into "-1".
	      return null != info ? info.getMacAddress() : Devices.SYS_ERROR_NOT_FOUND;
	   
	}

}
