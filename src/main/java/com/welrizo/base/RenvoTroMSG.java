package com.welrizo.base;

/**
 * The game's settings for this run: set by the launcher and the sign-in screen, read by every
 * request.
 */
public class RenvoTroMSG {
	public static String os;
	public static String siteCode;
	public static String gameCode;
	public static String fb_appid;
	public static String gplus_client_id;
	public static boolean gplus_enabled;
	public static boolean isFloatButtonVisible;
	public static String gameserver;
	public static String serverCode;
	public static String glevel;
}
