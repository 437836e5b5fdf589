/*
 * Holds a paged response whose body entries list recru records with an id, name, intro, group id,
 * needed and current counts, an admin list and a groups list.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class NavTwoInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public int currentPage;
        public int totalPage;
        public int pageSize;
        public int rows;
        public List<RecruBean> recru;
    }

    public static class RecruBean {

        public String rid;
        public String name;
        public String intro;
        public String groupId;
        public int neednum;
        public int nownum;
        public List<AdminBean> admin;
        public List<Group> groups;
    }

    public static class AdminBean {

        public String images;
        public String uname;
        public String u_honor;
        public String position;
    }

    /**
     * Group has the same four fields as AdminBean but is a separate type, so an element of one
     * list cannot be placed in the other without copying.
     */
    public static class Group {

        public String images;
        public String uname;
        public String u_honor;
        public String position;
    }
}
