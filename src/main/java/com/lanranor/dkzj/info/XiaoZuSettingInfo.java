/*
 * Holds status, msg and version strings plus a body list of BodyBean entries, each with text
 * fields, a nextPage int, standard and tid longs, and a members list whose entries hold only an
 * images string.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class XiaoZuSettingInfo {

    public String status;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String ANDROID_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public List<BodyBean> body;

    public static class BodyBean {

        public String headPortrait;
        public String name;
        public String cover;
        public String invitation;
        public String intro;
        public int nextPage;
        public long standard;
        public long tid;
        public List<MembersBean> members;
    }

    public static class MembersBean {

        public String images;
    }

}
