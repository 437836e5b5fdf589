/*
 * Holds a paged response whose body entries carry rows, total pages, current page and page size,
 * plus objs, the courses on that page with id, title, image, add time, paynum and a time string.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class MyCourseInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public int rows;
        public int totalPage;
        public int currentPage;
        public int pageSize;
        public List<ObjsBean> objs;
    }

    public static class ObjsBean {

        public int id;
        public String title;
        public String img;
        public String addTime;
        public int paynum;
        public String timeStr;
    }
}
