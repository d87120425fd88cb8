package com.welrizo.tool;

/**
 * Hosts of the game's server. ParseConfig.parseXMl sets them from the config XML at URLconfig;
 * until then each is the host named by the setting "lp.host" (a system property), this machine
 * by default.
 */
public class LP_Host {
	public static final String DEFAULT_HOST = System.getProperty("lp.host", "http://127.0.0.1:18080");

	public static String URLconfig = DEFAULT_HOST + "/config/urlconfig.xml";

	public static String analyzeHost = DEFAULT_HOST;
	public static String appsHost = DEFAULT_HOST;
	public static String appsmobile2Host = DEFAULT_HOST;
	public static String appsmobileHost = DEFAULT_HOST;
	public static String firebasetwHost = DEFAULT_HOST;
	public static String gamegiftHost = DEFAULT_HOST;
	public static String gcHost = DEFAULT_HOST;
	public static String loginHost = DEFAULT_HOST;
	public static String pay3Host = DEFAULT_HOST;
	public static String payHost = DEFAULT_HOST;
	public static String portHost = DEFAULT_HOST;
}
