package com.welrizo.base;

/**
 * The signed-in player: what the server's replies gave during sign-in, and the pay channel and
 * role the game asks to pay for.
 */
public class WelrizoUserMSG {
	// AES key given by the switch reply
	public static String sec;
	public static String sessionid;
	public static String type;
	public static String type_sdk;
	public static String passport;
	public static String ck;
	public static String t;
	public static String sitecode;
	// passport reply handed back to the game
	public static String CP_JSON;
	public static String code_bang;
	public static String code_bang_content;
	public static String code_note;
	public static String code_note_content;
	public static String channelname;
	public static String channel_flag;
	public static String roleid;
}
