/*
 * Payment reply: a co code and msg text, serialized by SDK.Pay.
 */
package org.midevik.sdk;

public class PayACKData extends Data {

    public int co;

    public String msg;
}
