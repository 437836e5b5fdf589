/*
 * Immutable carrier of one message string that getMsg returns as given; null is accepted.
 */
package com.lanranor.dkzj.info;

public class EventRefresh {
    private String mMsg;

    public EventRefresh(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
