package org.Midevik.Core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Classifies the active network as Wi-Fi or mobile from ConnectivityManager.getActiveNetworkInfo.
 */
class networktype extends DevicesITF{

	@Override
	protected String getValue() {
	      ConnectivityManager connectMgr = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
	      NetworkInfo info = connectMgr.getActiveNetworkInfo();
	      // With no active network the result is "-1". Wi-Fi gives "WIFI", and every mobile
	      // generation shares the one "2G / 3G / 4G" label. Any other type, such as Ethernet, also
	      // falls through to "-1".
	      return null == info ? Devices.SYS_ERROR_NOT_FOUND : (info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" :
	                                               ( info.getType() == ConnectivityManager.TYPE_MOBILE ? "2G / 3G / 4G" : Devices.SYS_ERROR_NOT_FOUND ));
	}

}
