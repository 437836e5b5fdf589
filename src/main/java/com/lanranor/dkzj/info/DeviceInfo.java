/*
 * Plain holder of a status, message and version strings plus body entries that each have a name, a
 * color, a time string and a list of name/value string pairs.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class DeviceInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;

    public List<BodyBean> body;

    public static class BodyBean {
        public String name;
        public String color;
        public String lastTime;

        public List<ValueBean> value;
    }

    /**
     * Both name and value are strings, so any numeric reading stays text here.
     */
    public static class ValueBean {
        public String name;
        public String value;
    }
}
