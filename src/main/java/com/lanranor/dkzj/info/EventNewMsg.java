/*
 * Immutable carrier of one message string that getMsg returns unchanged; null passes through.
 */
package com.lanranor.dkzj.info;

public class EventNewMsg {
    private String mMsg;

    public EventNewMsg(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
