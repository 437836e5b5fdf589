/*
 * Carries one message string, set only by the constructor and read through getMsg.
 */
package com.lanranor.dkzj.info;

public class PhoneEvent {
    private String mMsg;

    public PhoneEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
