/*
 * Extends BaseInfo with a body list whose BodyBean entries hold paging counters and objs rows of
 * image, int dhId and name.
 */
package com.lanranor.dkzj.info_new;

import java.util.List;

public class HealthHabitListInfo extends BaseInfo{

    public List<BodyBean> body;

    public static class BodyBean {
        public int currentPage;
        public int pageSize;
        public int totalPage;
        public int allRow;

        public List<ObjsBean> objs;
    }

    public static class ObjsBean {
        public String img;
        public int dhId;
        public String name;

    }
}
