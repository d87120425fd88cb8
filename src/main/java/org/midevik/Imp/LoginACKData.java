/*
 * Subclass adding nothing to the sdk LoginACKData fields.
 */
package org.midevik.Imp;

public class LoginACKData extends org.midevik.sdk.LoginACKData{
}
