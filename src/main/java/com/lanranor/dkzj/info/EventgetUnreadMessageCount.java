/*
 * Immutable carrier of one int count, which getMsg returns unchanged.
 */
package com.lanranor.dkzj.info;

public class EventgetUnreadMessageCount {
    private int  count;

    public EventgetUnreadMessageCount(int count) {
        this.count =count;
    }

    public int getMsg() {
        return count;
    }
}
