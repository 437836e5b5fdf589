/*
 * Carrier of one message string; mMsg is public, so it can be changed after construction.
 */
package com.lanranor.dkzj.info;

public class FirstEvent {
    public String mMsg;

    public FirstEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
