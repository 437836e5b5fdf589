/*
 * Plain holder of a status, message and version strings plus body entries with a title, an image,
 * an int uid and a name.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class DaKaInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String status;
    public String msg;
    public List<BodyBean> body;

    public static class BodyBean {

        public String title;
        public String body_img;
        public int uid;
        public String trueName;
    }
}
