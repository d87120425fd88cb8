package org.Midevik.Core;

/**
 * Time of the lookup, in seconds since 1970.
 */
class time extends DevicesITF{

	@Override
	protected String getValue() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

}
