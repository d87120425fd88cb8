package org.Midevik.Core;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Highest frequency of the first CPU core in GHz, read from sysfs (given there in kHz), for
 * example "2.208"; "-1" when the device does not expose it.
 */
class cpu_ghz extends DevicesITF{

	@Override
	protected String getValue() {
		try {
			BufferedReader br = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			String khz = br.readLine();
			br.close();
			return String.valueOf(Long.parseLong(khz.trim()) / 1000000.0);
		} catch (Exception e) {
			return Devices.SYS_ERROR_NOT_FOUND;
		}
	}
}
