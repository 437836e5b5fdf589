/*
 * Plain data holders: a top-level record whose body list holds paging blocks. Each block lists
 * entries with an id, a time, text, an attachment flag, a title and a sender holding an image and
 * a name.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class GongGaoInfo {


    public String msg;
    public String status;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        /**
         * The paging numbers are stored as given, with no check against the size of objs.
         */
        public int pageSize;
        public int totalPage;
        public int rows;
        public int currentPage;
        public List<ObjsBean> objs;
    }

    public static class ObjsBean {

        public int pId;
        public String addTime;
        public String context;
        public int accessoryStatus;
        public SendUserBean sendUser;
        public String title;
    }

    public static class SendUserBean {

        public String userImg;
        public String trueName;
    }
}
