/*
 * Plain holder of a status, message and version strings plus a paged body; each body has long
 * paging counters and an objs list of entries with titles, author fields, time strings and many
 * counters.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class CommonInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;

    public List<Body> body;

    public class Body{
        /**
         * Each Objs is a non-static inner class, so it can only be created through an enclosing
         * CommonInfo.
         */
        public java.util.List<Objs> objs;
        public long currentPage;
        public long pageSize;
        public long totalPage;
        public long rows;

    }

    public class Objs{
        public long hfNum;
        public String meteDatas;
        public long artcleId;
        public String title;
        public String user_img;
        public String userName;
        public long userId;
        public String artcle_from;
        public String author_info;
        public String pushTime;
        public String column;
        public long readNum;
        public long zanNum;
        public String img;
        /**
         * The counters here are all longs and default to 0 when never assigned.
         */
        public long dsnum;
        public long scNum;
        public long dashang;
        public long shareNum;
        public long videoExist;
        public String time;
        public String hot;
        public String zy;

        /**
         * This entry-level msg is separate from the top-level msg; isAnswer and isPass are ints,
         * so they default to 0 when never assigned.
         */
        public String msg;
        public int isAnswer;
        public int isPass;

        public long eid;
    }
}
