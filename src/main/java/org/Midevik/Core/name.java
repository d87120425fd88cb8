package org.Midevik.Core;

/**
 * Fixed platform name.
 */
class name extends DevciesITF{

	@Override
	protected String getValue() {
		return "android";
	}

}
