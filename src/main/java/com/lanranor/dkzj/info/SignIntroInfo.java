/*
 * Holds msg, status and a list of BodyBean entries with int sid and type, and string img, context,
 * timeStr, title and price.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class SignIntroInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;
    public List<BodyBean> body;

    public static class BodyBean {

        public int sid;
        public String img;
        public int type;
        public String context;
        public String timeStr;
        public String title;
        public String price;
    }
}
