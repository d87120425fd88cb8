package com.bluepay.pay;

import android.app.Activity;

import com.bluepay.interfaceClass.BlueInitCallback;

/**
 * Stand-in for the BluePay SDK's client (com.bluepay.pay.Client): init always succeeds ("200"),
 * there is no telephone operator (0), and nothing is kept to set up or to exit.
 */
public class Client {
	public static void setRefInfo(String country, String key, int productId, String promotionId) {
	}

	public static void init(Activity activity, BlueInitCallback callback) {
		callback.initComplete("200", "init success");
	}

	public static int getOperator() {
		return 0;
	}

	public static void exit() {
	}
}
