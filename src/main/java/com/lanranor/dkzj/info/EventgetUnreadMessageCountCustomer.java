/*
 * Immutable carrier of one int count; getMsg returns that count, not a message string.
 */
package com.lanranor.dkzj.info;

public class EventgetUnreadMessageCountCustomer {
        private int  count;

    public EventgetUnreadMessageCountCustomer(int count) {
        this.count =count;
    }

    public int getMsg() {
        return count;
    }
}
