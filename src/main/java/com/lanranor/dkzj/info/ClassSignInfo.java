/*
 * Plain holder of a status, message and version strings plus body entries with times, image,
 * content fields, a payment status and a price.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class ClassSignInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;

    public List<BodyBean> body;

    public static class BodyBean {
        public String content;
        public int eid;
        public String ename;
        public String endTime;
        public String img;
        public String now;
        /**
         * payStatus is an int and pirce a double, so both default to 0 when never assigned, while
         * the time fields, including now, stay strings.
         */
        public int payStatus;
        public String zy;
        public double pirce;
        public String shareUrl;
        public String startTime;
        public String status;
        public String content1;
    }
}
