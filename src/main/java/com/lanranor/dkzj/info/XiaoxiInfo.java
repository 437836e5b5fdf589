/*
 * Holds status, msg and version strings plus a body list whose entries carry two int values:
 * unReadNum and signStatus.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class XiaoxiInfo {

    public String status;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String ANDROID_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public List<BodyBean> body;

    public static class BodyBean {

        public int unReadNum;
        public int signStatus;
    }

}
