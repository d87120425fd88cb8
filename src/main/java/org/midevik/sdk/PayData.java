/*
 * Payment data type declaring no fields of its own.
 */
package org.midevik.sdk;

public class PayData extends Data {
}
