/*
 * Always returns "-1", so this key never yields a value.
 */
package org.Midevik.Core;

class currencysymbol extends DevicesITF{

	@Override
	protected String getValue() {
		return Devices.SYS_ERROR_NOT_FOUND;
	}

}
