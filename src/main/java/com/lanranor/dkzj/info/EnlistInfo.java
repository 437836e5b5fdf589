/*
 * Plain data holders with public fields and no logic: a top-level record with msg, status and four
 * version strings, whose body list holds paging blocks. Each block lists entries, and each entry
 * in turn lists manager records.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class EnlistInfo {

    public String msg;
    public String status;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    /**
     * One page of results: pageSize, totalPage, rows and currentPage are stored as given, with no
     * check that they agree with the size of objs.
     */
    public static class BodyBean {

        public int pageSize;
        public int totalPage;
        public int rows;
        public int currentPage;
        public List<ObjsBean> objs;
    }

    public static class ObjsBean {

        public long tid;
        public String img;
        public String title;
        public String zy;
        public String endTime;
        public long type;
        public long examId;
        public String price;
        public long teamStatus;
        public int teamType;
        public List<ManagerBean> manager;
    }

    public static class ManagerBean {

        public String desc;
        public String type;
        public String honor;
        public String trueName;
        public String userImg;
    }
}
