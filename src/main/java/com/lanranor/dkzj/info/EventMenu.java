/*
 * Immutable carrier of one message string, returned as given by getMsg; null is accepted.
 */
package com.lanranor.dkzj.info;

public class EventMenu {
    private String mMsg;

    public EventMenu(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
