/*
 * Paged data holder: each body entry has paging counters and a data list of schedule items.
 */
package com.lanranor.dkzj.info_new.home;

import com.lanranor.dkzj.info.BaseInfo;

import java.util.List;

public class ScheduleListInfo extends BaseInfo {
    public List<BodyBean> body;

    public static class BodyBean {
        public int currentPage;
        public int pageSize;
        public int totalPage;
        public int allRow;
        public List<DataBean> data;
    }

    public static class DataBean {
        public String name;
        public String msg;
        public String time;
        /**
         * uid is a long, tid and sid are ints and mid is a String, so each id has its own type.
         */
        public long uid;
        public String userImg;
        public int tid;
        public int sid;
        public String mid;
    }
}
