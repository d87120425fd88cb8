/*
 * Empty subclass of the sdk LoginData, adding no fields.
 */
package org.midevik.Imp;

public class LoginData extends org.midevik.sdk.LoginData{
}
