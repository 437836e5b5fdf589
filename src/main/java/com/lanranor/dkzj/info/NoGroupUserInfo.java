/*
 * Holds a response whose body entries carry only a name, a tjCode and an image for each user.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class NoGroupUserInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public String trueName;
        public String tjCode;
        public String userImg;
    }
}
