package org.Midevik.Log;

import java.util.List;

/**
 * Receives pending log entries and decides whether the local log store is cleared afterwards.
 */
public interface LogHasCallBack {

    /**
     *
     * @Parameter
     * {
     *      List <LogData>
     * }
     *
     * @Return
     * {
     *     true:call  & clean Log;
     *     false:not call & not record;
     * }
     *
     * */
    boolean Runnable(List <LogData> logs);
}
