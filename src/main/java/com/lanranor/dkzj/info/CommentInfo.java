/*
 * Plain holder of a status, message and version strings plus a paged body; each body carries
 * paging counters and an objs list of entries with a sender, text, times and counts.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class CommentInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;

    public List<BodyBean> body;

    public static class BodyBean {
        public int currentPage;
        public int pageSize;
        public int totalPage;
        public int rows;

        public List<ObjsBean> objs;
    }

    public static class ObjsBean {

        public SendUserBean sendUser;
        public String context;
        public String title;
        public int zanNum;
        public int purposeStatus;
        public String addTime;
        public int pId;
        /**
         * accessorys is a list of strings kept beside the int accessoryStatus; nothing in this
         * class ties the two together.
         */
        public int accessoryStatus;
        public List<String> accessorys;
    }

    public static class SendUserBean {
        public String label;
        public String trueName;
        public String userImg;
    }
}
