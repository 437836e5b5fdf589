/*
 * Extends BaseInfo with a body list whose BodyBean entries hold paging values and a scheduleList.
 * Each entry has content, audio, two time strings, int sid, type and isFinish, and an untyped
 * imgList.
 */
package com.lanranor.dkzj.info_new;

import java.util.List;

public class ManagePlanInfo  extends BaseInfo{

    public List<BodyBean> body;

    public static class BodyBean {

        public int pageSize;
        public int currentPage;
        /**
         * Unlike the other paged bodies in this package, the row total here is named rows, not
         * allRow.
         */
        public int rows;
        public int totalPage;

        public List<ScheduleListBean> scheduleList;
    }

    public static class ScheduleListBean {
        public String audio;
        public String content;
        public int isFinish;
        public String time1;
        public int sid;
        public String time2;
        public String msg;
        public int type;
        public String userImg;
        public List<?> imgList;
    }
}
