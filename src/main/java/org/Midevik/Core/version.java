package org.Midevik.Core;

import android.os.Build;

/**
 * Returns Build.VERSION.RELEASE, the release string such as "9".
 */
class version extends DevicesITF{

	@Override
	protected String getValue() {
		return Build.VERSION.RELEASE;
	}

}
