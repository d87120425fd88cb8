package com.welrizo.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lunplayfloat.service.ToastEx;

/**
 * Tells the player why a request failed: no network, or the server did not answer well.
 */
public class VolleyErrorHelper {

	/**
	 * Returns whether the phone has a network; shows the matching toast.
	 */
	public static boolean isNetworkConnectedandservice(Context context, String error) {
		Log.v("VolleyErrorHelper", error);
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		ToastEx.showRes(context, connected ? "net_tip_service_error" : "net_tip_no_network");
		return connected;
	}
}
