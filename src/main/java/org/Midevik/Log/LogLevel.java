/*
 * Log levels, each with an integer value (Crash 1, UNDEF -1) and a description; stored logs keep
 * the constant's name.
 */
package org.Midevik.Log;

public enum  LogLevel {
    /*-1为无定义*/

    Crash(1,"App Crash Log."),

    UNDEF(-1,"undefine Log.");

    private int level ;

    private String des;

    private LogLevel(int level, String msg) {
        this.level = level;
        this.des = msg;
    }

    public int getValue(){
        return this.level;
    }

    public String getMsg(){
        return this.des;
    }
}
