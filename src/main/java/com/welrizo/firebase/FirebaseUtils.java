/*
 * Keeps the push token and sends it to the server at most once per half hour for each passport.
 * saveRefreshTokenToLocal stores the latest token under one shared key. sendRefreshTokenToServer
 * reads it back through getLastSendRefreshTokenTime and posts it with Volley. On a success reply
 * it records the send time and token under passport-suffixed keys through
 * setLastSendRefreshTokenTime. All three methods use the same "firebase" preferences file, and a
 * send needs a token saved earlier.
 */
package com.welrizo.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welrizo.entity.KeyValuePair;
import com.welrizo.tool.JSONUtils;
import com.welrizo.tool.LP_URL;
import com.welrizo.tool.WelrizoApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FirebaseUtils {

    final static String TAG = FirebaseUtils.class.getSimpleName();

    /**
     * 保存refreshToken到本地
     */
    public static void saveRefreshTokenToLocal(final Context context, String refreshToken) {
        // 首次保存
        if (context != null && !TextUtils.isEmpty(refreshToken)) {
            // Same private "firebase" preferences file the other two methods read and write, so
            // the key names here must match theirs.
            SharedPreferences mPrefs = context.getSharedPreferences("firebase",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString("refreshToken", refreshToken);
            // commit writes to storage before returning, so the token is kept even if the process
            // ends right after.
            editor.commit();
            Log.v(TAG, "第一次保存 refreshToken");
        }
    }

    /**
     * 获取最近发送的refreshToken的时间
     */
    private static KeyValuePair getLastSendRefreshTokenTime(final Context context,
            String passport) {
        // Stays null when context or passport is missing; the caller then sends nothing.
        KeyValuePair keyValuePair = null;
        if (context != null && !TextUtils.isEmpty(passport)) {
            SharedPreferences mPrefs = context.getSharedPreferences("firebase",
                    Context.MODE_PRIVATE);
            keyValuePair = new KeyValuePair();
            // 0 is the default when no send was ever recorded for this passport, which the caller
            // treats as due now.
            keyValuePair.setLongKey(mPrefs.getLong("lastTime" + passport, 0));
            // The shared "refreshToken" is the current token and wins, so a refreshed token is the
            // one sent; the per-passport token, the one last sent, is only a fallback.
            String token = mPrefs.getString("refreshToken", null);
            if (token == null) {
                token = mPrefs.getString("token" + passport, null);
            }
            keyValuePair.setValue(token);
        }

        return keyValuePair;
    }

    /**
     * 保存最近发送的refreshToken的时间
     */
    private static void setLastSendRefreshTokenTime(final Context context, String passport,
            KeyValuePair keyValuePair) {
        // Does nothing on missing context, empty passport or null pair, so no time is stored and
        // the next call will send again.
        if (context != null && !TextUtils.isEmpty(passport) && keyValuePair != null) {
            SharedPreferences mPrefs = context.getSharedPreferences("firebase",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putLong("lastTime" + passport, keyValuePair.getLongKey());
            // The token sent is kept under the passport key; a later "refreshToken" still wins.
            editor.putString("token" + passport, keyValuePair.getValue());
            editor.commit();
        }
    }

    /**
     * 避免短时间内重复发送token;
     */
    public static void sendRefreshTokenToServer(final Context context, String passport,
            final String gameCode,
            final String os, final String packageName) {

        // Every argument except packageName must be non-empty and the shared Volley queue must
        // exist; otherwise the call returns without sending.
        if (context != null && !TextUtils.isEmpty(passport) && !TextUtils.isEmpty(gameCode)
                && !TextUtils.isEmpty(os) && WelrizoApplication.sQueue != null) {
            KeyValuePair keyValuePair = getLastSendRefreshTokenTime(context, passport);
            if (keyValuePair != null) {
                // Sends when nothing was ever recorded or at least 30 minutes (1,800,000 ms) have
                // passed. Example: last success at minute 0 and a call at minute 20 gives
                // 1,200,000 ms, too early, so nothing is sent; a call at minute 30 sends.
                if (keyValuePair.getLongKey() == 0 || System.currentTimeMillis() - keyValuePair
                        .getLongKey() >= 30 * 60 * 1000) {
                    // No token in preferences means there is nothing to send yet.
                    if (!TextUtils.isEmpty(keyValuePair.getValue())) {
                        final KeyValuePair kv = keyValuePair;
                        final String finalPassport = passport;
                        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                                LP_URL.SEND_FCM_TOKEN_TO_SERVER,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.v(TAG, response);
                                        try {
                                            String stringCode = JSONUtils
                                                    .getString(new JSONObject(response), "code");
                                            // Only a reply whose code is "1" records the send; any
                                            // other code or a parse error leaves the old time, so
                                            // the next call tries again.
                                            if ("1".equals(stringCode)) {
                                                // The pair read before the request is reused, so the
                                                // stored token is exactly the one this request
                                                // posted.
                                                kv.setLongKey(System.currentTimeMillis());
                                                setLastSendRefreshTokenTime(context, finalPassport,
                                                        kv);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            // A network error stores nothing, so the half-hour wait does not start
                            // and the next call retries.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("passport", finalPassport);
                                params.put("gameCode", gameCode);
                                params.put("authorization", kv.getValue());
                                params.put("packageName", packageName);
                                params.put("os", os);
                                return params;
                            }

                        };
                        // 4-second timeout, no retries and backoff multiplier 1.0, so a slow
                        // server counts as a failure at once.
                        stringRequest
                                .setRetryPolicy(new DefaultRetryPolicy(4 * 1000, 0, 1.0f));
                        // The request runs asynchronously; this method returns before the reply
                        // arrives.
                        WelrizoApplication.sQueue.add(stringRequest);
                    }
                }
            }
        }
    }
}
