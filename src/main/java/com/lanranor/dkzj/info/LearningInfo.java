/*
 * Public-field holder whose body list carries BodyBean entries. Apart from the int ttid, every
 * field, including uid, the times and signStatus, is a String kept as given, so the caller must
 * parse them before comparing or ordering.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class LearningInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;

    public List<BodyBean> body;

    public static class BodyBean {
        public int ttid;
        public String uid;
        public String endTime;
        public String name;
        public String startTime;
        public String signStatus;
        public String trueName;
        public String dateTime;
        public String user_img;
    }
}
