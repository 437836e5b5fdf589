/*
 * Plain holder of a status, message and version strings plus a paged body; each body has paging
 * counters and an objs list of entries with a sender's name and image, text, times, a like count
 * and attachment strings.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class CommentListInfo {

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
        public String addTime;
        public int pId;
        public int accessoryStatus;
        public List<String> accessorys;
    }

    public static class SendUserBean {
        public String trueName;
        public String userImg;
    }
}
