package com.bluepay.interfaceClass;

/**
 * Stand-in for the BluePay SDK's init callback (com.bluepay.interfaceClass.BlueInitCallback):
 * told the init result code ("200" ready) and its text.
 */
public interface BlueInitCallback {
	void initComplete(String loginResult, String resultDesc);
}
