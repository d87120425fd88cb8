/*
 * Empty subclass of the sdk PayData, adding no fields.
 */
package org.midevik.Imp;

public class PayData extends org.midevik.sdk.PayData {
}
