package org.Midevik.Core;

/**
 * Returns the configuration locale's country code; an empty code later becomes "-1" in Devices.
 */
class system_countrycode extends DevicesITF{

	@Override
	protected String getValue() {
		String countryCode = act.getResources().getConfiguration().locale.getCountry();
        return countryCode;
	}
}
