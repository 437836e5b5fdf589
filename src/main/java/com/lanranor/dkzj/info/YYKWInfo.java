/*
 * Holds status, msg and version strings plus a body list of entries with image, uid, name and
 * group-name strings and an unreadMessages count.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class YYKWInfo {

    public String status;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String ANDROID_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public List<BodyBean> body;

    public static class BodyBean {

        public String img;
        public String uid;
        public String name;
        public String groupname;
        public int unreadMessages;
    }
}
