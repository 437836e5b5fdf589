/*
 * Extends BaseInfo with paged detail rows. Each BodyBean has the paging counters and an objs list
 * of ObjsBean records: a data type, unit, value, timestamps, and int wid and status.
 */
package com.lanranor.dkzj.info_new;

import java.util.List;

public class ExceptionDetailInfo extends BaseInfo{

    public List<BodyBean> body;

    public static class BodyBean {
        public int currentPage;
        public int pageSize;
        public int totalPage;
        public int allRow;

        public List<ObjsBean> objs;
    }

    public static class ObjsBean {
        public String dataType;
        public String unit;
        public String testTime;
        public int wid;
        public String addTime;
        public String val;
        public int status;

    }
}
