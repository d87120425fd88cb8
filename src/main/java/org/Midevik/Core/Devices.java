/*
 * Resolves a string key to a device, system or app value by looking it up in a static registry of
 * DevicesITF subclasses, building a new instance of the matched class for each call, giving it the
 * current Cocos2dx activity and application, and returning its string. The registry is filled
 * once, on the first getValue call. Unknown keys, failed instantiation and null or empty results
 * all come back as "-1". Two further static methods store and read a value by uuid through
 * CellsKeyChain.
 */
package org.Midevik.Core;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Devices {
	/**
	 * A null value here means the registry has not been filled yet; getValue creates this instance
	 * only so that RegisterAPI can run.
	 */
	private static Devices devices = null;
    final private static String KEYCHAIN_KEY = "cells_keychain";
	/**
	 * Returned in place of any value that cannot be read; the reader classes return it too, so
	 * callers see one marker for every failure.
	 */
	public static final String  SYS_ERROR_NOT_FOUND = "-1";
	private static final String tag = "Devices INF";
	/**
	 * Shared across calls and filled once, on the first getValue call, by RegisterAPI.
	 */
	private static Map<String, Entry> maps = new HashMap<String, Entry>();
	
	/**
	 * Example: "device.model" maps to model.class, and a new model reads Build.MODEL; an
	 * unregistered key such as "foo" returns "-1" without creating an object.
	 */
	public static String getValue(String key) {
		if (devices == null) {
			devices = new Devices();
			devices.RegisterAPI();
		}
		
		if (maps.containsKey(key) == false) {
			return SYS_ERROR_NOT_FOUND;
		}

		Entry ety = maps.get(key);
		DevicesITF obj = null;
		try {
			// newInstance needs a no-argument constructor, and a new object is built on every
			// call, so no state carries over between lookups.
			obj = (DevicesITF) ety.cls.newInstance();
			if (obj == null)
				Log.d(tag, "register interface error." + ety.cls.getName());
		} catch (InstantiationException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		}

		if (obj == null) {
			Log.d(tag, "read faiel:" + ety.Des);
			return SYS_ERROR_NOT_FOUND;
		}
		// Readers use act and app inside getValue, so both must be set before getStr runs; a null
		// context would throw at this point.
		obj.act = Cocos2dxActivity.getActivetContext();
		obj.app = Cocos2dxActivity.getActivetContext().getApplication();
		String str = obj.getStr();
		// Null and empty results are logged with the entry's description and replaced by "-1"; any
		// other value is logged and returned as is.
		if (str == null || str.length() == 0  || str == SYS_ERROR_NOT_FOUND) {	
			Log.d(tag, "read faiel:" + ety.Des);
			str = SYS_ERROR_NOT_FOUND;
		}
		else
		{
			Log.d(tag, ety.Des + ":" + str);
		}
		return str;
	}

	/**
	 * Pairs a reader class with a description that appears only in log lines. As a non-static
	 * inner class it needs an enclosing Devices, which is why RDI is an instance method.
	 */
	class Entry{
		public Class cls;
		public String Des;
	};
	
	// Maps each lookup key to the class that supplies its value.
	private void RegisterAPI(){
		// Some keys read the same thing, e.g. device.model and device_name both return
		// Build.MODEL, and app_version_code and application.version_code both return versionCode.
		RDI("ip",ip.class,"获取系统ip");
		RDI("time",time.class,"操作时间");
		RDI("device.idfv",idfv.class,"idfv标示符");
		RDI("device.idfa",idfa.class,"广告标示符");
		RDI("device.androidid",androidid.class,"安卓ID");
		RDI("device.adid",adid.class,"安卓ADID");
		RDI("device.model",model.class,"设备型号");
		RDI("system.name",name.class,"操作系统");
		RDI("system.version",version.class,"操作系统版本");
		RDI("operators",operators.class,"运营商(nil)");
		RDI("device.mac",mac.class,"mac");
		RDI("application.version_name",version_name.class,"应用版本");
		RDI("networktype",networktype.class,"网络类型");
		RDI("wifissid",wifissid.class,"wifi ssid");
		RDI("istart",istart.class,"启动标识");
		RDI("system.countrycode",system_countrycode.class,"国家");
		RDI("system.currencycode",currencycode.class,"货币代码");
		RDI("system.currencysymbol",currencysymbol.class,"货币符号");
		RDI("application.id",id.class,"AppBundleID");
		RDI("application.version_code",version_code.class,"AppBuild");
		RDI("system.languagecode",languagecode.class,"语言");
		RDI("storage.memory.free",memory_free.class,"可用RAM内存大小");
		RDI("storage.memory.total",memory_total.class,"RAM大小,MB");
		RDI("storage.disk.free",disk_free.class,"可用ROM大小,MB");
		RDI("storage.disk.size",disk_size.class,"ROM大小,MB");
		RDI("storage.card.free",card_free.class,"card大小,MB");
		RDI("storage.card.size",card_size.class,"card大小,MB");
		RDI("get_device_screensize",screensize.class,"分辨率");	
		RDI("cpu_type",cpu_type.class,"CPU型号(nil)");	
		RDI("cpu_core",cpu_core.class,"CPU核数(nil)");	
		RDI("cpu_ghz",cpu_ghz.class,"CPU主频(nil)");	
		RDI("cpu_model",cpu_model.class,"-");
		RDI("cpu_serial",cpu_serial.class,"-");
		RDI("longitude",longitude.class,"-");
		RDI("latitude",latitude.class,"-");
		RDI("app_version_code",app_version_code.class,"-");
		RDI("app_version_name",app_version_name.class,"-");
		RDI("android_package_name",android_package_name.class,"-");
		RDI("device_name",device_name.class,"-");
		RDI("machine_code",machine_code.class,"-");
		RDI("phone_number",phone_number.class,"获取手机用户设置的电话(iOS)");
		RDI("wifi_bssid",wifi_bssid.class,"-");
		RDI("imei",imei.class,"-");
		RDI("wifi_mac",wifi_mac.class,"-");
	}
	
	/**
	 * The first registration of a key wins; a later RDI call with the same key leaves the earlier
	 * class in place.
	 */
	private void RDI(String key,Class cls,String des){
		Entry ety = new Entry();
		ety.cls = cls;
		ety.Des = des;
		if (maps.containsKey(key) == false) {
			maps.put(key, ety);
		}
	}

	/**
	 * Returns 0 whatever setKeyChain did.
	 */
	public static int setKeychain(String uuid,String id){
        CellsKeyChain chain = new CellsKeyChain(Cocos2dxActivity.getContext());
        chain.setKeyChain(uuid,id);
		return 0;
	}
	
	/**
	 * A null, empty or whitespace-only value becomes "-1", e.g. "  " gives "-1".
	 */
	public static String getKeychian(String uuid){
        CellsKeyChain chain = new CellsKeyChain(Cocos2dxActivity.getContext());
        String val = chain.getKeyChain(uuid);
        if (val == null || val.trim().length() == 0)
            val = SYS_ERROR_NOT_FOUND;
        return val;
	}
}
