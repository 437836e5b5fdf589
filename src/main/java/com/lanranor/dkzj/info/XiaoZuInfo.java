/*
 * Holds status, msg and version strings plus a list of BodyBean entries, each with an images
 * string and a name, while sid, isMember, isInvitation and userNum are all stored as long.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class XiaoZuInfo {

    public String status;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String ANDROID_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public List<BodyBean> body;

    public static class BodyBean {

        public long sid;
        public String images;
        public String name;
        public long isMember;
        public long isInvitation;
        public long userNum;
    }

}
