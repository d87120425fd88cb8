/*
 * Each server address is kept as a static string made of an LP_Host host plus a fixed path. The
 * static block builds them when the class first loads, from the hosts set at that moment. After
 * the hosts change, refresh must be called again or the fields keep the older hosts.
 */
package com.welrizo.tool;

/**
 * Addresses of the game's server, each on its host in LP_Host. refresh() builds them again from
 * the hosts, so hosts set by ParseConfig.parseXMl reach the requests sent after it.
 */
public class LP_URL {
	public static String welrizo_login;
	public static String welrizo_facebook;
	public static String google_login;
	public static String switch_google;
	public static String FLOATBUTTON_SWITCH;
	public static String welrizo_getswitch_new;
	public static String welrizo_getchannelitem;
	public static String GET_AUTH_INFO_MYCARD_TW;
	public static String GET_AUTH_CODE_MYCARD_TW;
	public static String CALLBACK_MYCARD_TW;
	public static String welrizo_getinit_bluepay;
	public static String welrizo_getorderbluepay;
	public static String welrizo_getback_bluepay;
	public static String SEND_FCM_TOKEN_TO_SERVER;

	static {
		refresh();
	}

	public static void refresh() {
		welrizo_login = LP_Host.loginHost + "/mobile/login";
		welrizo_facebook = LP_Host.loginHost + "/mobile/facebook";
		google_login = LP_Host.loginHost + "/mobile/google";
		switch_google = LP_Host.appsHost + "/switch/google";
		FLOATBUTTON_SWITCH = LP_Host.appsHost + "/switch/floatbutton";
		welrizo_getswitch_new = LP_Host.appsmobileHost + "/switch/new";
		welrizo_getchannelitem = LP_Host.payHost + "/pay/channelitem";
		GET_AUTH_INFO_MYCARD_TW = LP_Host.pay3Host + "/mycard/authinfo";
		GET_AUTH_CODE_MYCARD_TW = LP_Host.pay3Host + "/mycard/authcode";
		CALLBACK_MYCARD_TW = LP_Host.pay3Host + "/mycard/callback";
		welrizo_getinit_bluepay = LP_Host.payHost + "/bluepay/init";
		welrizo_getorderbluepay = LP_Host.payHost + "/bluepay/order";
		welrizo_getback_bluepay = LP_Host.payHost + "/bluepay/back";
		SEND_FCM_TOKEN_TO_SERVER = LP_Host.firebasetwHost + "/fcm/token";
	}
}
