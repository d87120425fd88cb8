package org.Midevik.Core;

import java.util.Locale;

/**
 * Returns Locale.getDefault().toString(), e.g. "zh_CN", for the default locale.
 */
class languagecode extends DevicesITF{

	@Override
	protected String getValue() {
		Locale locale = Locale.getDefault(); 
		return locale.toString();
	}

}
