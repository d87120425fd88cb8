/*
 * Holds one log entry (text, time string, package name, level) that is never changed after
 * construction; LogServices rebuilds it from stored JSON and the upload callback receives lists of
 * it.
 */
package org.Midevik.Log;

public class LogData {

    private String data;
    private String DataTimes;
    private String packageName;
    private LogLevel level;

    public LogData(String data, String sDataTimes, String packageName, LogLevel Level){

        this.data = data;
        this.DataTimes = sDataTimes;
        this.packageName = packageName;
        this.level = Level;
    }


    public String getData(){
        return this.data;
    }

    public String getDataTimes(){
        return this.DataTimes;
    }

    public String getpakageName(){
        return this.packageName;
    }

    public LogLevel getLevel(){
        return this.level;
    }
}
