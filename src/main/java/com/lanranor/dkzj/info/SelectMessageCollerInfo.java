/*
 * Holds msg, status and a list of BodyBean, each carrying only an int commentstate that defaults
 * to 0.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class SelectMessageCollerInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;
    public List<BodyBean> body;

    public static class BodyBean {

        public int commentstate;
    }
}
