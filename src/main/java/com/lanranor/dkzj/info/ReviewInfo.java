/*
 * Plain field holders for a paged list: the outer object carries version strings, msg, status and
 * a list of BodyBean, each BodyBean holds paging counters and ObjsBean items, and each ObjsBean
 * links to a UserBean and a KeeperBean. No methods exist, so every field stays null or zero until
 * assigned.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class ReviewInfo {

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
        public int rows;
        public int totalPage;
        public List<ObjsBean> objs;
    }

    public static class ObjsBean {

        public String addTime;
        public int classPostId;
        public int commentNum;
        public String context;
        public int isTop;
        public int px;
        public int readnum; //阅读量
        public int status;
        public String title;
        public UserBean user;
        public int zanNum;
        /**
         * The element type is a wildcard, so items can only be read as Object.
         */
        public List<?> img;
        public KeeperBean keeper;//收录队员

    }

    public static class UserBean {

        public String img;
        public String trueName;
        public long userId;
        public String userName;
    }

    public static class KeeperBean {
    }
}
