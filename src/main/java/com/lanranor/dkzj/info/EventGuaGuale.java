/*
 * Immutable carrier of one message string, returned unchanged by getMsg; null is accepted.
 */
package com.lanranor.dkzj.info;

public class EventGuaGuale {
    private String mMsg;

    public EventGuaGuale(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
