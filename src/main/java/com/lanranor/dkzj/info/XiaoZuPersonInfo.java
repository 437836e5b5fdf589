/*
 * Holds status, msg and version strings plus a body list of pages, each with paging counters and a
 * memberList of MemberListBean entries whose ids, uid included, are all strings.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class XiaoZuPersonInfo {

    public String status;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String ANDROID_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public List<BodyBean> body;

    public static class BodyBean {

        public int pageSize;
        public int currentPage;
        public int totalPage;
        public int rows;
        public List<MemberListBean> memberList;
    }

    public static class MemberListBean {

        public String mid;
        public String name;
        public String uid;
        public String images;
    }

}
