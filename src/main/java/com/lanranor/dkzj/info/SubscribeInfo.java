/*
 * Holds a subscription response: status, message, app version strings and BodyBean items, each
 * with an image, subId, title, context and title1.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class SubscribeInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {
        public String img;
        public int subId;
        public String title;
        public String context;
        public String title1;
    }
}
