/*
 * Public-field holder whose body is a list of BodyBean entries, each with an int cid and two
 * strings, chance and img. There are no methods or checks.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class LearnInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;

    public List<BodyBean> body;

    public static class BodyBean {
        public int cid;
        public String chance;
        public String img;
    }
}
