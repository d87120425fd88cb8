/*
 * Entry point for crash reporting. InitCrashReports sets up the context that LogServices reads
 * from. When a callback is given and logs are stored, it hands them to the callback on a new
 * thread and clears them only when the callback returns true.
 */
package org.Midevik.Log;

import android.content.Context;

import com.android.cellsTool.AndroidUtils;

import java.util.List;

public class LogReports {

    private static LogHasCallBack callback;

    /*
    * 日志检测执行入口;
    */
    public static void InitCrashReports(Context ctx, final LogHasCallBack hasCrashCallBack) {

        // Must come first, because LogServices reaches its preferences through this context.
        AndroidUtils.Init(ctx);

        callback = hasCrashCallBack;

        if (callback != null && checkHasLog()) {

            new Thread(new Runnable() {
                @Override
                public void run() {

                    if (callback.Runnable(getLogDataList())) {
                        //清理缓存;
                        cleanCrashMsg();
                    }

                }
            }).start();
        }
    }

    //检测是否有日志产生
    private static boolean checkHasLog() {
        return LogServices.getInstance().checkHasLog();
    }

    //获取未获取到的CrashMsg列表;
    private static List <LogData> getLogDataList(){
        return LogServices.getInstance().getLogData();
    }

    //获取后清理CrashMsg缓存;
    private static void cleanCrashMsg(){
        LogServices.getInstance().cleanLogCache();
    }
}
