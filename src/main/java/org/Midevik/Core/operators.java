/*
 * Maps the subscriber id prefix to a fixed operator label: 46000 and 46002 share one label, while
 * 46001 and 46003 each have their own. Any other non-null id is returned unchanged, and a null id
 * gives "-1".
 */
package org.Midevik.Core;

import android.content.Context;
import android.telephony.TelephonyManager;

class operators extends DevicesITF{

	@Override
	protected String getValue() {
		TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);  
			String imsi = tm.getSubscriberId();  
			if(imsi!=null)
			{
				if(imsi.startsWith("46000")||imsi.startsWith("46002"))
				{
					imsi = "中国移动";
				}
				else if(imsi.startsWith("46001"))
				{
					imsi = "中国联通";
				}
				else if(imsi.startsWith("46003"))
				{
					imsi = "中国电信";
				}
			}
			else
				imsi = Devices.SYS_ERROR_NOT_FOUND;
		return imsi;
	}

}
