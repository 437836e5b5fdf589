/*
 * Extends BaseInfo with a body list whose BodyBean entries carry paging counters, a uid string and
 * objs rows. Each row describes a letter with sender, team and content, and int type and status.
 * checkStatus in those rows is text.
 */
package com.lanranor.dkzj.info_new;

import java.util.List;

public class ManageLetterInfo extends BaseInfo{

    public List<BodyBean> body;

    public static class BodyBean {
        public int currentPage;
        public String uid;
        public int pageSize;
        public int totalPage;
        public int allRow;

        public List<ObjsBean> objs;
    }

    public static class ObjsBean {
        public String checkStatus;
        public String sid;
        public String content;
        public String addTime;
        public String user_img;
        public String teamName;
        public int type;
        public String trueName;
        public int status;

    }
}
