/*
 * Immutable holder for one pay item: six string fields set once in the constructor and read
 * through getters. Amount and currency are kept as strings, not numbers.
 */
package com.welrizo.entity;

/**
 * One pay item of a channel, as the server lists it (code 003).
 */
public class GoodsModel {
	private String lpoint;
	private String paymentType;
	private String itemCode;
	private String desc;
	private String amount;
	private String currency;

	public GoodsModel(String lpoint, String paymentType, String itemCode, String desc,
			String amount, String currency) {
		this.lpoint = lpoint;
		this.paymentType = paymentType;
		this.itemCode = itemCode;
		this.desc = desc;
		this.amount = amount;
		this.currency = currency;
	}

	public String getLpoint() {
		return lpoint;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public String getItemCode() {
		return itemCode;
	}

	public String getDesc() {
		return desc;
	}

	public String getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}
}
