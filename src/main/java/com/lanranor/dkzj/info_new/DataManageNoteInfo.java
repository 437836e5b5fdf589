/*
 * Extends BaseInfo with a body list whose BodyBean entries hold paging counters and an objs list
 * of DataBean note rows.
 */
package com.lanranor.dkzj.info_new;

import java.util.List;

public class DataManageNoteInfo extends BaseInfo{
    public List<BodyBean> body;

    public static class BodyBean {
        public int currentPage;
        public int pageSize;
        public int totalPage;
        public int allRow;
        public List<DataBean> objs;
    }

    /**
     * One note row. color, tid and mid are ints, while addTime is kept as text.
     */
    public static class DataBean {
        public int color;
        public String trueName;
        public String content;
        public int tid;
        public String user_img;
        public int mid;
        public String addTime;
    }
}
