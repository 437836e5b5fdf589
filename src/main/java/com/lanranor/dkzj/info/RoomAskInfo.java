/*
 * Holds a paged list: outer version strings, msg, status and BodyBean pages, each with allRow,
 * currentPage, pageSize, totalPage and DataBean entries of ids, question text, time and user
 * details.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class RoomAskInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;
    public List<BodyBean> body;

    public static class BodyBean {

        public int allRow;
        public int currentPage;
        public int pageSize;
        public int totalPage;
        public List<DataBean> data;
    }

    public static class DataBean {

        public int cid;
        public int lid;
        public String question;
        public String questionTime;
        public String userImg;
        public String userName;
    }
}
