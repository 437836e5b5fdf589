/*
 * Lighter subscription list response: status, message, version strings and BodyBean items carrying
 * only an rssId, title, zy text and image.
 */
package com.lanranor.dkzj.info;

import java.util.List;

/**
 * 订阅更多课程
 */
public class SubscriptionListInfo {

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
        public String img;
    }
}
