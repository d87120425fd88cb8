/*
 * Default upload callback: serializes the pending log list to one JSON string with fastjson and
 * POSTs it as the UTF-8 form field "Log" to the configured address. It returns true only when the
 * server answers status 200, which LogReports takes as leave to clear the stored logs. Any other
 * status, or an encoding, protocol or I/O exception, yields false, so the logs stay stored for the
 * next start. Each call builds and shuts down its own HTTP client.
 */
package org.Midevik.Log;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LogHasCallbackDefault implements LogHasCallBack {

    // The setting "bug.reports.url" (a system property) names the upload address.
    private final String BUG_REPORTS_URL = System.getProperty("bug.reports.url", "http://www.baidu.com");



    @Override
    public boolean Runnable(List<LogData> logs) {

        // Starts true and only the failing paths below set it false, so one outcome reaches the
        // return.
        boolean isSuccess = true;
        DefaultHttpClient httpClient = new DefaultHttpClient();

        try {
            HttpPost httpRequest= new HttpPost(BUG_REPORTS_URL);

            String data = MakeJSON(logs);
            //设置导入参数
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("Log", data));

            //编码转换
            HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");

            httpRequest.setEntity(httpEntity);

            //获得相应的结果
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            //如果返回状态为200，也就是成功了
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                // A 404 or 500 answer, for example, ends here and keeps the logs stored.
                isSuccess = false;
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            isSuccess = false;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            isSuccess = false;
        } catch (IOException e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            // Shutting the client down closes its connection, with the response still on it.
            httpClient.getConnectionManager().shutdown();
        }
        return isSuccess;
    }

    private String MakeJSON(List <LogData> logs){

        // A null list yields null here instead of serialized text.
        if (logs == null) {
            return null;
        }

        // Each LogData is serialized through its public getters.
        return JSON.toJSONString(logs);
    }

}
