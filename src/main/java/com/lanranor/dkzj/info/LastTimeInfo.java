/*
 * Public-field holder whose body list carries BodyBean entries with a single lastTime string kept
 * unparsed. Callers must check that body is non-null and non-empty first.
 */
package com.lanranor.dkzj.info;

import java.util.List;

/**
 * 最后一条消息或资讯的时间
 */

public class LastTimeInfo {

    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String status;

    public List<BodyBean> body;

    public static class BodyBean {
        public String lastTime;
    }
}
