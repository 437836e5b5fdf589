/*
 * Immutable wrapper around one int value, set in the constructor and read back through getMsg.
 */
package com.lanranor.dkzj.info_new;

public class EvenDot {
    private int mMsg;

    public EvenDot(int msg) {
        this.mMsg = msg;
    }

    public int getMsg() {
        return mMsg;
    }
}
