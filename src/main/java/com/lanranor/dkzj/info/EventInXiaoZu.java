/*
 * Immutable carrier of one message string that getMsg returns unchanged; null is accepted.
 */
package com.lanranor.dkzj.info;

public class EventInXiaoZu {
    private String mMsg;

    public EventInXiaoZu(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
