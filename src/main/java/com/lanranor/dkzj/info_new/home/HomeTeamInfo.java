/*
 * Paged data holder: each body entry carries currentPage, pageSize, totalPage and a rows count
 * next to the objs list of team entries.
 */
package com.lanranor.dkzj.info_new.home;

import com.lanranor.dkzj.info.BaseInfo;

import java.util.List;

public class HomeTeamInfo extends BaseInfo {

    public List<BodyBean> body;

    public static class BodyBean {
        public int currentPage;
        public int pageSize;
        public int totalPage;
        public int rows;
        public List<ObjsBean> objs;
    }

    public static class ObjsBean {

        public String tid;
        public String title;
        public String img;
        public String msg;
        /**
         * price and endTime are Strings, so any arithmetic or date handling needs parsing first.
         */
        public String price;
        public String zy;
        public String examId;
        public int num;
        public String professorInfoImage;
        public String endTime;
        public int teamStatus;
        public String uuid;
        public int type;
    }
}
