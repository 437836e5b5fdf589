/*
 * Immutable carrier of one message string, read back through getMsg; null is not rejected.
 */
package com.lanranor.dkzj.info;

public class EventInformation {
    private String mMsg;

    public EventInformation(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
