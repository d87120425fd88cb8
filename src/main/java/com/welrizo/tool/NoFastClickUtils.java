package com.welrizo.tool;

/**
 * Tells a tap that comes too soon after the last accepted one.
 */
public class NoFastClickUtils {
	private static final long MIN_DELAY = 1000;
	private static long lastClickTime;

	/**
	 * True when less than a second passed since the last accepted tap; otherwise the tap is
	 * accepted and false returned.
	 */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < MIN_DELAY) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
