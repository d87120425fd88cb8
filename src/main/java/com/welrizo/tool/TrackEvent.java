/*
 * Walks each network interface and logs every address that is not loopback, IPv4 and IPv6 alike,
 * with the interface name. A failure while listing is logged rather than thrown.
 */
package com.welrizo.tool;

import android.content.Context;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Records the device's own IP addresses in the log.
 */
public class TrackEvent {

	public static void collectIp(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress()) {
						Log.v("TrackEvent", "ip " + ni.getName() + ": " + address.getHostAddress());
					}
				}
			}
		} catch (Exception e) {
			Log.v("TrackEvent", "ip: " + e);
		}
	}
}
