package com.bluepay.pay;

/**
 * Stand-in for the BluePay SDK's pay callback (com.bluepay.pay.IPayCallback): told the result of
 * each payment.
 */
public abstract class IPayCallback {
	public abstract void onFinished(BlueMessage msg);

	public abstract String onPrepared();
}
