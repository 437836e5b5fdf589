/*
 * Wraps one message string, fixed at construction and read back through getMsg.
 */
package com.lanranor.dkzj.info.group;

public class EventMessageBoar {

    private String mMsg;

    public EventMessageBoar(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
