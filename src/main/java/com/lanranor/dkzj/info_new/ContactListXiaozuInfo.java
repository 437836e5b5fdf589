/*
 * Nested holder: the top level repeats the version, status and msg strings, and body is a list of
 * BodyBean. Each BodyBean carries a hasMessage int plus a list of TeamListBean rows.
 */
package com.lanranor.dkzj.info_new;

import java.util.List;

public class ContactListXiaozuInfo {

    public String IOS_VERSION_CODE;
    public String IOS_VERSION;
    public String status;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String msg;
    public List<BodyBean> body;

    public static class BodyBean {

        public int hasMessage;
        public List<TeamListBean> teamList;
    }

    /**
     * One team row. Every field is kept as a String, including counts such as memberCount and
     * mavinCount.
     */
    public static class TeamListBean {

        public String img;
        public String memberCount;
        public String bestUserTrueName;
        public String name;
        public String mavinCount;
        public String mavinName;
        public String tid;
        public String mavin_img;
    }
}
