package org.Midevik.Core;

/**
 * Number of CPU cores available to the app.
 */
class cpu_core extends DevicesITF{

	@Override
	protected String getValue() {
		return String.valueOf(Runtime.getRuntime().availableProcessors());
	}
}
