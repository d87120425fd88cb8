/*
 * Implements ISDK by forwarding each request to the running AppActivity, taken from
 * AppActivity.getContext_2(). Login, Pay and CallOtherAPI run on the GL thread and answer through
 * the ICallback they are given, while showFloat is queued on the UI thread. CallOtherAPI chooses
 * one of three activity methods by the end of the method name and answers with an LVUpgradeData
 * carrying a fixed message.
 */
package org.midevik.Imp;

import org.midevik.sdk.Data;
import org.midevik.sdk.ICallback;
import org.midevik.sdk.ISDK;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;

public class SDKImp  implements ISDK{

    static final String OTHER_API_LV_UPGRADE = "OTHER_API_LV_UPGRADE";
    static final String OTHER_API_ON_COMPLETE_GUIDE = "OTHER_API_GUIDE_COMPLATE";
    static final String OTHER_API_ON_CREATE_ROLE_COMPLETE = "OTHER_API_CREATE_ROLE_COMPALTE" ;

    @Override
    public void Login(String data, final ICallback<org.midevik.sdk.LoginACKData> callback) {
        final AppActivity act=AppActivity.getContext_2();
        // Login starts on the GL thread; its reply comes through the callback passed on to
        // act.login.
        act.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppActivity act=AppActivity.getContext_2();
                act.login(callback);

            }
        });
    }

    @Override
    public void Pay(final  String pay,final String data, final ICallback<org.midevik.sdk.PayACKData> callback) {

        // A JSONException from conversion is printed and answered at once as not paid (co 0), with
        // its message, so the game is not left waiting.
        final AppActivity act=AppActivity.getContext_2();
        act.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppActivity act=AppActivity.getContext_2();
                try {
                    act.conversion(pay,data,callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                    PayACKData ack = new PayACKData();
                    ack.msg = e.getMessage();
                    callback.Call(ack);
                }

            }
        });
    }

    @Override
    public void showFloat(final String showdata) {
            final AppActivity act=AppActivity.getContext_2();
            // showFloat alone runs on the UI thread and sends nothing back.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    act.ShowFloat(showdata);
                }
            });
    }

    @Override
    public void CallOtherAPI(final String methodNM, final String data, final ICallback<Data> callback) {

        final AppActivity act=AppActivity.getContext_2();

        act.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                // Matching is by suffix, so any prefix is allowed, e.g.
                // "game.OTHER_API_LV_UPGRADE". Callers must send the constant values, such as
                // "OTHER_API_GUIDE_COMPLATE". A name matching none of the three gets no callback
                // at all.
                if (methodNM.endsWith(OTHER_API_LV_UPGRADE)) {
                    LVUpgradeData _data = new LVUpgradeData();
                    _data.msg = "OTHER_API_LV_UPGRADE!";
                    act.upLevel(data);
                    callback.Call(_data);
                }
                else if (methodNM.endsWith(OTHER_API_ON_COMPLETE_GUIDE)) {
                    LVUpgradeData _data = new LVUpgradeData();
                    _data.msg = "OTHER_API_ON_COMPLATE_GUIDE!";
                    act.tutorialCompletion(data);
                    callback.Call(_data);
                }
                else if (methodNM.endsWith(OTHER_API_ON_CREATE_ROLE_COMPLETE)) {

                    LVUpgradeData _data = new LVUpgradeData();
                    _data.msg = "OTHER_API_ON_CREATE_ROLE_COMPLATE";
                    act.roleCreate(data);
                    callback.Call(_data);
                }

            }
        });
    }

}
