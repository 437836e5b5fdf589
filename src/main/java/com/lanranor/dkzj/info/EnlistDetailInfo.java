/*
 * Plain holder of a status, message and version strings plus body entries with content, team and
 * exam fields, times and a share address.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class EnlistDetailInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;

    public List<BodyBean> body;

    public static class BodyBean {
        public String img;
        public String context;
        public String title;
        public String zy;
        public String price;
        /**
         * teamType, teamStatus, tid and type are ints while examId is a long; price, endTime and
         * nowTime are strings.
         */
        public int teamType;
        public String uuid;
        public int teamStatus;
        public int tid;
        public String adminName;
        public int type;
        public String endTime;
        public long examId;
        public String metaName;
        public String userImg;
        public String nowTime;
        public String shareUrl;
    }
}
