/*
 * Immutable carrier of one boolean value, read back through getMsg.
 */
package com.lanranor.dkzj.info;

public class EventPatch {
    private boolean mMsg;

    public EventPatch(boolean msg) {
        mMsg = msg;
    }

    public boolean getMsg() {
        return mMsg;
    }
}
