package org.Midevik.Core;

/**
 * Always returns the fixed string "android" for the operating-system name key.
 */
class name extends DevicesITF{

	@Override
	protected String getValue() {
		return "android";
	}

}
