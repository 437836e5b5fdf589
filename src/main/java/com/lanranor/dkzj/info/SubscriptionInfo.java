/*
 * Holds a course subscription response with status, message and version strings; each BodyBean
 * gives an rssId, texts, an image, a video URL and cover image, and an int videoStatus.
 */
package com.lanranor.dkzj.info;

import java.util.List;

/**
 * 订阅更多课程
 */
public class SubscriptionInfo {

    public String status;
    public String msg;

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;

    public List<BodyBean> body;
    public static class BodyBean {
        public int rssId;
        public String title;
        public String zy;
        public String context;
        public String img;
        public String videoUrl;
        public String videoImageUrl;
        public int videoStatus;
    }
}
