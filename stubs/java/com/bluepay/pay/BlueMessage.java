package com.bluepay.pay;

/**
 * Stand-in for the BluePay SDK's payment result (com.bluepay.pay.BlueMessage): code (200 paid,
 * 201 pending, 603 cancelled, others failed), text, price and channel.
 */
public class BlueMessage {
	private final int code;
	private final String desc;
	private final String price;
	private final String publisher;

	BlueMessage(int code, String desc, String price, String publisher) {
		this.code = code;
		this.desc = desc;
		this.price = price;
		this.publisher = publisher;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public String getPrice() {
		return price;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getOfflinePaymentCode() {
		return null;
	}
}
