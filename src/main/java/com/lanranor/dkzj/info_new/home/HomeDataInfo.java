/*
 * Self-contained holder, not a BaseInfo subclass, that declares msg and status itself; body holds
 * pages, each with paging counters and a data list of items.
 */
package com.lanranor.dkzj.info_new.home;

import java.util.List;

public class HomeDataInfo {
    public String msg;
    public String status;
    public List<BodyBean> body;

    public static class BodyBean {
        public int currentPage;
        public int pageSize;
        public int totalPage;
        public int allRow;
        public List<DataBean> data;
    }

    public static class DataBean {
        public String tid;
        public String tName;
        public String did;
        public String uid;
        public String mid;
        public String img;
        public String trueName;
        /**
         * isRead is an int flag, while the ids beside it are Strings.
         */
        public int isRead;
        public String msg;
        public String time;
    }
}
