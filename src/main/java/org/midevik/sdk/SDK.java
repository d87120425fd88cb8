/*
 * Static bridge between native code and the installed ISDK. setSharSDK must be called before
 * Login, Pay, showFloat or CallOtherAPI, since each of these calls sharedSDK directly. For every
 * reply, the wrapping ICallback serializes the result with fastjson and passes it, with the
 * caller's handler string, to SDKNative.Call.
 */
package org.midevik.sdk;

import com.alibaba.fastjson.JSON;

public class SDK {
    protected SDK(){}

    private static ISDK sharedSDK = null;

    public static void setSharSDK(ISDK sdk){
        SDK.sharedSDK = sdk;
    }

    public static ISDK getSharSDK(){
        return SDK.sharedSDK;
    }

    public static void Login(String jdata, final  String callbackHandler){

        SDK.sharedSDK.Login(jdata, new ICallback<LoginACKData>() {
            @Override
            public void Call(LoginACKData t) {
                // For example, a LoginACKData with only username "a" set becomes {"username":"a"},
                // since fastjson leaves out null fields by default.
                String ackData = JSON.toJSONString(t);
                SDKNative.Call(callbackHandler,ackData);
            }
        });
    }

    public static void Pay(String paydata,String orderData, final  String callbackHandler){

        SDK.sharedSDK.Pay(paydata,orderData, new ICallback<PayACKData>() {
            @Override
            public void Call(PayACKData t) {
                String ackData = JSON.toJSONString(t);
                SDKNative.Call(callbackHandler,ackData);
            }
        });
    }
    public static void showFloat(String showdata){
        SDK.sharedSDK.showFloat(showdata);
    }

    public static void CallOtherAPI(String methodNM, String jdata, final  String callbackHandler){

        SDK.sharedSDK.CallOtherAPI(methodNM,jdata,new ICallback<Data>(){
            @Override
            public void Call(Data t) {
                String ackData = JSON.toJSONString(t);
                SDKNative.Call(callbackHandler, ackData);
            }
        });
    }
}
