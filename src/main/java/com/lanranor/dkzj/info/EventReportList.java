/*
 * Carrier of a message, a status and a position, plus at most one extra payload. Each constructor
 * overload sets either content, a video list, or neither.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

public class EventReportList {
    private String mMsg;

    private int status;

    private int position;

    private String content;

    private ArrayList<String> video;

    /**
     * Leaves content and video null, so readers must check getContent and getVideos before use.
     */
    public EventReportList(String msg, int status, int position) {
        mMsg = msg;
        this.status = status;
        this.position = position;
    }

    public EventReportList(String msg, int status, int position, String content) {
        mMsg = msg;
        this.status = status;
        this.position = position;
        this.content = content;

    }

    /**
     * Stores the caller's list reference itself, so later changes to that list are seen through
     * getVideos.
     */
    public EventReportList(String msg, int status, int position, ArrayList<String> video) {
        mMsg = msg;
        this.status = status;
        this.position = position;
        this.video = video;
    }

    public String getMsg() {
        return mMsg;
    }

    public int getStatus() {
        return status;
    }

    public int getPosition() {
        return position;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getVideos() {
        return video;
    }

}
