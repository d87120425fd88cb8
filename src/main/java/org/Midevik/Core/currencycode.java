/*
 * Returns the string form of the resources configuration locale, such as "en_US".
 */
package org.Midevik.Core;

import android.content.res.Configuration;

class currencycode extends DevicesITF{

	@Override
	protected String getValue() {
		Configuration config = act.getResources().getConfiguration(); 
		return config.locale.toString();	
	}

}
