/*
 * Reply for other-API calls; SDKImp sets msg and leaves co unset.
 */
package org.midevik.Imp;

import org.midevik.sdk.Data;

public class LVUpgradeData  extends Data {
    public String msg;
    public String co;
}
