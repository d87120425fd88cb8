package com.facebook;

/**
 * Stand-in for Facebook's com.facebook.FacebookException (Facebook Android SDK).
 */
public class FacebookException extends RuntimeException {
}
