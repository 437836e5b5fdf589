package com.lanranor.dkzj.info_new;

import java.util.List;

/**
 * Paged supervision records of a letter or a habit.
 */
public class SuperviseDetailInfo extends BaseInfo {

    public List<BodyBean> body;

    public static class BodyBean {
        /**
         * Paging as sent: page currentPage of totalPage, rows records in all, pageSize per page.
         */
        public int currentPage;
        public int pageSize;
        public int totalPage;
        public int rows;
        public List<ObjsBean> objs;
    }

    /**
     * One supervision: who sent it, the message and when.
     */
    public static class ObjsBean {
        public String trueName;
        public String img;
        public String msg;
        public String addTime;
    }
}
