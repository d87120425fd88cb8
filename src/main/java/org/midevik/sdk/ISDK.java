/*
 * Platform calls that the SDK bridge forwards; each reply except showFloat's comes through an
 * ICallback.
 */
package org.midevik.sdk;

public interface ISDK {

    void Login(String data,ICallback<LoginACKData> callback);
    void Pay(String pay,String order, ICallback<PayACKData> callback);
    void showFloat(String showdata);
    void CallOtherAPI(String methodNM, String data, ICallback<Data> data_callback);
}
