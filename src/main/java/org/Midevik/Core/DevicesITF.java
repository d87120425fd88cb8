package org.Midevik.Core;

import android.app.Activity;
import android.app.Application;

/**
 * Base for value readers: Devices sets act and app, then getStr delegates to getValue.
 */
abstract class DevicesITF {
	public Activity act = null;
	public Application app = null;
	public String getStr(){
		return getValue();
	};
	protected abstract String getValue();
}
