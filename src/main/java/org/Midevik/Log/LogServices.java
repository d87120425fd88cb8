/*
 * Keeps crash logs across runs as one JSON array string under the key "logs" and converts between
 * that array and LogData. addLogData appends one entry by reading, extending and writing back the
 * whole array. checkHasLog, getLogData and cleanLogCache let LogReports test, fetch and drop the
 * whole set. All access goes through one lazily created instance and needs AndroidUtils
 * initialized first.
 */
package org.Midevik.Log;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.cellsTool.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogServices {

    private static LogServices instance = null;

    public static LogServices getInstance(){

        if (instance == null) {
            instance = new LogServices();
        }
        return instance;
    }
    
    /**
     * The logs are kept as one JSON array in the "cells_log" preferences file of the context
     * AndroidUtils keeps, so they last until a later start reads and clears them.
     */
    private SharedPreferences getStore() {
        return AndroidUtils.getContext().getSharedPreferences("cells_log", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "[]", and unparsable text as an empty array, so callers see no logs
     * rather than an exception.
     */
    private JSONArray readLogs() {
        try {
            return new JSONArray(getStore().getString("logs", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /*
    * 是否有未上报的日志;
    * */
    public Boolean checkHasLog() {

        return readLogs().length() > 0;
    }

    public List<LogData> getLogData() {

        List<LogData> list = new ArrayList<LogData>();
        JSONArray logs = readLogs();
        for (int i = 0; i < logs.length(); i++) {
            JSONObject obj = logs.optJSONObject(i);
            // Keys match those addLogData writes; the level comes back through valueOf on the
            // stored constant name, e.g. "Crash" gives LogLevel.Crash.
            list.add(new LogData(obj.optString("data"), obj.optString("times"),
                    obj.optString("pakageName"), LogLevel.valueOf(obj.optString("level"))));
        }
        return list;
    }

    /*
    * 保存一条日志; commit() writes at once, before a crashing process ends.
    * */
    public synchronized void addLogData(LogData log) {
        JSONArray logs = readLogs();
        try {
            JSONObject obj = new JSONObject();
            obj.put("data", log.getData());
            obj.put("times", log.getDataTimes());
            obj.put("pakageName", log.getpakageName());
            obj.put("level", log.getLevel().name());
            // If a put throws, this object is not appended, but the unchanged array is still
            // written back below.
            logs.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getStore().edit().putString("logs", logs.toString()).commit();
    }


    /*
    * 清除所有日志;
    * */
    public void cleanLogCache() {
        // Removing the key, rather than storing "[]", lets readLogs fall back to its default.
        getStore().edit().remove("logs").commit();
    }
}
