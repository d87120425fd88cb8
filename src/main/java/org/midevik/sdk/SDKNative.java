/*
 * Passes a handler name and a JSON reply to native code.
 */
package org.midevik.sdk;

public class SDKNative {
    public native static void Call(String handler,String ackData);
}
