/*
 * Extends BaseInfo with a body list of BodyBean entries. Each entry holds paging counters and an
 * objs list of ObjsBean rows that pair an int count with team and user identity strings.
 */
package com.lanranor.dkzj.info_new;

import java.util.List;

public class ExceptionDataInfo extends BaseInfo{

    public List<BodyBean> body;

    public static class BodyBean {
        public int currentPage;
        public int pageSize;
        public int totalPage;
        public int allRow;
        public List<ObjsBean> objs;
    }

    public static class ObjsBean {
        public int count;
        public String img;
        public String teamName;
        public String uid;
        public String trueName;
        public String tid;

    }
}
