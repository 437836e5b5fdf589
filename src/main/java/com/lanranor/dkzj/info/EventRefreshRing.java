/*
 * Immutable carrier of one message string, returned unchanged by getMsg; null passes through.
 */
package com.lanranor.dkzj.info;

public class EventRefreshRing {
    private String mMsg;

    public EventRefreshRing(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
