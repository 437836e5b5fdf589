/*
 * Holds a paged response in which each body entry carries a row count, current page, page size and
 * total pages, plus objs, the entries for that page with name, image, time, team, content, id and
 * color.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class ManageInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public int allRow;
        public int currentPage;
        public int pageSize;
        public int totalPage;
        public List<ObjsBean> objs;
    }

    public static class ObjsBean {

        public String trueName;
        public String user_img;
        public String addTime;
        public String teamName;
        public String content;
        public String mid;
        /**
         * color is an int, unlike the string fields around it, and is 0 until set.
         */
        public int color;
    }
}
