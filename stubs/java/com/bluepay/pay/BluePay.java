package com.bluepay.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the BluePay SDK's payments (com.bluepay.pay.BluePay). No money can be taken here:
 * every payment answers, on the main thread after the call, with the result code 603 (cancelled)
 * unless a test has set another code with setResultCode.
 */
public class BluePay {
	private static final BluePay INSTANCE = new BluePay();
	private static int resultCode = 603;

	public static BluePay getInstance() {
		return INSTANCE;
	}

	/** For tests only: the code every later payment answers with. */
	public static void setResultCode(int code) {
		resultCode = code;
	}

	public static void setLandscape(boolean landscape) {
	}

	public static void setShowCardLoading(boolean show) {
	}

	public static void setShowResult(boolean show) {
	}

	public void payBySMSV2(Activity activity, String transactionId, String currency, String price,
			int smsId, String propsName, String publisher, boolean showDialog, IPayCallback callback) {
		answer(callback, price, "sms");
	}

	public void payByWallet(Activity activity, String customerId, String transactionId, String currency,
			String price, String propsName, String publisher, String scheme, boolean showLoading,
			IPayCallback callback) {
		answer(callback, price, publisher);
	}

	public void payByCashcard(Activity activity, String customerId, String transactionId,
			String propsName, String publisher, String cardNo, String serialNo, IPayCallback callback) {
		answer(callback, "0", publisher);
	}

	public void payByOffline(Activity activity, String transactionId, String customerId, String currency,
			String price, String propsName, String publisher, boolean showLoading, IPayCallback callback) {
		answer(callback, price, publisher);
	}

	public void payByBank(Activity activity, String transactionId, String currency, String price,
			String propsName, String publisher, boolean showLoading, IPayCallback callback) {
		answer(callback, price, publisher);
	}

	private static void answer(final IPayCallback callback, String price, String publisher) {
		final BlueMessage msg = new BlueMessage(resultCode, resultCode == 200 ? "success" : "not paid",
				price, publisher);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFinished(msg);
			}
		});
	}
}
