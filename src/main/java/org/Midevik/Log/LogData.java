package org.Midevik.Log;

/**
 * Immutable record of one log entry; all fields are set once in the constructor and only read
 * afterwards.
 */
public class LogData {

    private String data;
    private String DataTimes;
    private String pakageName;
    private LogLevel level;

    /**
     * Stores the arguments as given; null values are kept and serialised as they are.
     */
    public LogData(String data, String sDataTimes, String pakageName, LogLevel Level){

        this.data = data;
        this.DataTimes = sDataTimes;
        this.pakageName = pakageName;
        this.level = Level;
    }


    public String getData(){
        return this.data;
    }

    public String getDataTimes(){
        return this.DataTimes;
    }

    public String getpakageName(){
        return this.pakageName;
    }

    public LogLevel getLevel(){
        return this.level;
    }
}
