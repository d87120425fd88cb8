/*
 * Posts a map as a UTF-8 form on a new thread and hands the answer to the listener on the main
 * looper. A status of 200 goes to onResponse with the body. Any other status goes to onFailure
 * with the error body, or "HTTP <status>" when there is none. A thrown exception gives its text
 * instead. LogURL.v records the request before the thread starts.
 */
package com.welrizo.tool;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A plain form POST sent off the UI thread; the answer comes back on the UI thread.
 */
public class HttpConnUtil {

	public interface OnListener {
		void onResponse(String response);

		void onFailure(String response);
	}

	public static void post(final String url, final Map<String, String> map,
			final OnListener listener) {
		LogURL.v(url, map);
		// The handler is bound to the main looper rather than the caller's looper, so post works
		// from any thread and the listener always runs on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				boolean ok = false;
				try {
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, String> e : map.entrySet()) {
						if (form.length() > 0) {
							form.append('&');
						}
						// A null value is sent empty and spaces become '+', so {a=null, b="x y"}
						// gives "a=&b=x+y".
						String value = e.getValue() == null ? "" : e.getValue();
						form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(value, "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(20 * 1000);
					conn.setReadTimeout(20 * 1000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream os = conn.getOutputStream();
					os.write(form.toString().getBytes("UTF-8"));
					os.close();
					int status = conn.getResponseCode();
					// Only 200 counts as success, so 201 or 204 also reach onFailure.
					ok = status == HttpURLConnection.HTTP_OK;
					InputStream is = ok ? conn.getInputStream() : conn.getErrorStream();
					// getErrorStream can be null when the server sent no body; a 500 without a
					// body then yields "HTTP 500".
					body = is == null ? "HTTP " + status : read(is);
					conn.disconnect();
				} catch (Exception e) {
					// ok keeps its last value, which is false unless the status had already been
					// read as 200.
					body = e.toString();
				}
				// Copied into finals because the inner Runnable may capture only final locals.
				final String response = body;
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							listener.onResponse(response);
						} else {
							listener.onFailure(response);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Reads the stream to its end in 1 KB chunks, closes it and decodes all bytes as UTF-8.
	 */
	private static String read(InputStream is) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = is.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		is.close();
		return out.toString("UTF-8");
	}
}
