/*
 * Immutable carrier for a single string message, fixed at construction and exposed through getMsg.
 */
package com.lanranor.dkzj.info_new;

/**
 * 刷新笔记列表
 */
public class EventRefreshNotes {

    private String mMsg;

    public EventRefreshNotes(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }



}
