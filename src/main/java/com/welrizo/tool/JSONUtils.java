package com.welrizo.tool;

import android.text.TextUtils;

import com.welrizo.entity.GoodsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's JSON replies.
 */
public class JSONUtils {

	/**
	 * The value under key as text; "" when it is missing or null.
	 */
	public static String getString(JSONObject obj, String key) {
		if (obj == null || obj.isNull(key)) {
			return "";
		}
		return obj.optString(key, "");
	}

	/**
	 * The value under key of the JSON text; "" when it is missing, null or the text is no JSON
	 * object.
	 */
	public static String getString(String json, String key) {
		try {
			return getString(new JSONObject(json), key);
		} catch (Exception e) {
			return "";
		}
	}

	public static int getInt(JSONObject obj, String key) {
		return obj.optInt(key, 0);
	}

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s);
	}

	/**
	 * The pay items of a code 003 reply: its array "data", each item with lpoint, paymentType,
	 * itemCode, desc, amount and currency.
	 */
	public static List<GoodsModel> getGoodsModel(String json) throws JSONException {
		List<GoodsModel> list = new ArrayList<GoodsModel>();
		JSONArray items = new JSONObject(json).getJSONArray("data");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			list.add(new GoodsModel(getString(item, "lpoint"), getString(item, "paymentType"),
					getString(item, "itemCode"), getString(item, "desc"),
					getString(item, "amount"), getString(item, "currency")));
		}
		return list;
	}
}
