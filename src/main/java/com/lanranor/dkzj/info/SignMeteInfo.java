/*
 * Holds msg, status and a list of BodyBean entries, each pairing a searchWord with a list of
 * MetesBean holding an int mid and a string mName.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class SignMeteInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;
    public List<BodyBean> body;

    public static class BodyBean {

        public String searchWord;
        public List<MetesBean> metes;
    }

    public static class MetesBean {

        public int mid;
        public String mName;
    }
}
