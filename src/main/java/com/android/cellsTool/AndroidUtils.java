package com.android.cellsTool;

import android.content.Context;
import android.util.Log;

import org.Midevik.Log.LogData;
import org.Midevik.Log.LogLevel;
import org.Midevik.Log.LogServices;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the app context and records uncaught exceptions as crash logs for the next start.
 */
public class AndroidUtils {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * Keeps the context and installs the crash recorder once; it stores each uncaught exception
     * and then passes it on to the handler that was there before.
     */
    public static void Init(Context ctx) {
        context = ctx.getApplicationContext();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (!(previous instanceof CrashRecorder)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashRecorder(previous));
        }
    }

    private static class CrashRecorder implements Thread.UncaughtExceptionHandler {

        private final Thread.UncaughtExceptionHandler previous;

        CrashRecorder(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            try {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                LogServices.getInstance().addLogData(new LogData(Log.getStackTraceString(ex), time,
                        context.getPackageName(), LogLevel.Crash));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (previous != null) {
                previous.uncaughtException(thread, ex);
            }
        }
    }
}
