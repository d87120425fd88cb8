/*
 * Logs a request as one line: the url, then each field as key=value after '?' and then '&', for
 * example "u?a=1&b=2". Values are not encoded.
 */
package com.welrizo.tool;

import android.util.Log;

import java.util.Map;

/**
 * Logs a request's address with its form fields.
 */
public class LogURL {

	public static void v(String url, Map<String, String> map) {
		StringBuilder sb = new StringBuilder(url);
		char sep = '?';
		for (Map.Entry<String, String> e : map.entrySet()) {
			sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
			sep = '&';
		}
		Log.v("LogURL", sb.toString());
	}
}
