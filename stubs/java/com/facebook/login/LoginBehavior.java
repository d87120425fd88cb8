package com.facebook.login;

/**
 * Stand-in for Facebook's com.facebook.login.LoginBehavior (Facebook Android SDK).
 */
public enum LoginBehavior {
	WEB_VIEW_ONLY
}
