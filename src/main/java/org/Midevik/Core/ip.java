package org.Midevik.Core;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Returns the first IPv4 address of a network interface that is not loopback, or "-1" when there
 * is none.
 */
class ip extends DevicesITF{

	@Override
	protected String getValue() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address)
						return addr.getHostAddress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Devices.SYS_ERROR_NOT_FOUND;
	}

}
