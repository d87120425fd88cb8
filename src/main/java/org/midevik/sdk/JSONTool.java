/*
 * Static JSON helpers; creaetJSONOBJ returns a new fastjson JSONObject typed as the JSON base
 * class.
 */
package org.midevik.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class JSONTool {
    public static <T> T getValue(String key){
        return null;
    }
    public static <T> T setValue(JSON json, String key, T value){
        return value;
    }
    public static JSON creaetJSONOBJ(){
        // A new, empty JSON object.
        return new JSONObject();
    }
    public static String ToString(Map<String,String> param){
        return null;
    }
}
