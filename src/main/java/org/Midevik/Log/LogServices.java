package org.Midevik.Log;

import java.util.List;

/**
 * Lazy singleton; the null check is unsynchronised, so two threads calling at once can each create
 * an instance.
 */
public class LogServices {

    private static LogServices instance = null;

    public static LogServices getInstance(){

        if (instance == null) {
            instance = new LogServices();
        }
        return instance;
    }
    
    /*
    * 未定义
    * */
    public Boolean checkHasLog() {

        return false;
    }

    public List<LogData> getLogData() {

        // Returns null; callers passing this on must accept a null list.
        return null;
    }


    /*
    * 清除所有日志;
    * */
    public void cleanLogCache() {
    }
}
