/*
 * Holds the common version, status and msg strings, and a body list whose entries carry user image
 * strings, an order number, and the current zan count and status as ints.
 */
package com.lanranor.dkzj.info_new;

import java.util.List;

public class DianZanInfo {

    public String status;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String msg;
    public String IOS_VERSION_CODE;
    public String IOS_VERSION;
    public List<BodyBean> body;

    public static class BodyBean {

        public List<String> user_imgs;
        public int orderNo;
        public int zanNowCount;
        public int zanNowStatus;
    }
}
