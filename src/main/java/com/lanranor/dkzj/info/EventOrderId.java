/*
 * Immutable carrier of one message string, returned unchanged by getMsg; null is accepted.
 */
package com.lanranor.dkzj.info;

public class EventOrderId {
    private String mMsg;

    public EventOrderId(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
