/*
 * SDKImp builds this to answer a failed payment conversion.
 */
package org.midevik.Imp;

public class PayACKData extends org.midevik.sdk.PayACKData {
}
