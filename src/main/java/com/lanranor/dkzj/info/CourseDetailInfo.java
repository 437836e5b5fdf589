/*
 * Plain holder of a status, message and version strings plus body entries with video, author,
 * price and content fields.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class CourseDetailInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String status;
    public String msg;
    public List<BodyBean> body;

    public static class BodyBean {

        public String videoUrl;
        public String videoImg;
        public String title;
        public String author;
        public String author_bz;
        public String img;
        /**
         * price is a string here, and payStatus below is a boolean that defaults to false when
         * never assigned.
         */
        public String price;
        public String content;
        public String shareUrl;
        public boolean payStatus;
        public int cIid;
    }
}
