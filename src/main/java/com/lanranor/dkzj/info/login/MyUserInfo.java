/*
 * Response holding status, msg, platform version strings and a body list of BodyBean user profiles
 * with points, role and an unread count.
 */
package com.lanranor.dkzj.info.login;

import java.util.List;

public class MyUserInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;

    public List<BodyBean> body;

    public static class BodyBean {
        public String from;
        public int uid;
        public String user_img;
        public int needUserInfo;
        public String role;
        public int points;
        public String username;
        public String trueName;
        public int unReadNum;
        /**
         * coponNum is a String, unlike the int counts beside it.
         */
        public String coponNum;
    }
}
