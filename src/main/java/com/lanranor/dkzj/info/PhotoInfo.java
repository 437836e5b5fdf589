/*
 * Holds a response whose body entries each carry an int trid, an image, text and an add time, with
 * no paging fields.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class PhotoInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public int trid;
        public String img;
        public String context;
        public String addTime;
    }
}
