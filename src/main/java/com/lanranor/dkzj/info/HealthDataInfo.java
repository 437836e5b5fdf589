/*
 * Public-field holder whose body is a list of BodyBean entries. Each entry is an int bid with
 * name, word and unit strings, and there are no methods or checks.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class HealthDataInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;

    public List<BodyBean> body;

    public static class BodyBean {
        public int bid;
        public String name;
        public String word;
        public String unit;
    }
}
