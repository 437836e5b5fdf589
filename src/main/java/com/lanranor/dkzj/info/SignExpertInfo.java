/*
 * Holds msg, status and a list of BodyBean entries, each with its own status, num and smsg strings
 * and a UserBean list of uid, trueName, user_img and honor; the inner status is separate from the
 * outer one.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class SignExpertInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;
    public List<BodyBean> body;

    public static class BodyBean {

        public String status;
        public String num;
        public String smsg;
        public List<UserBean> userList;
    }

    public static class UserBean {

        public int uid;
        public String trueName;
        public String user_img;
        public String honor;
    }
}
