/*
 * Holds a paged list: BodyBean carries currentPage, pageSize, rows, totalPage and ObjsBean items
 * with author, image, title and counter fields.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class SchemeInfo {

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

        public String author_img;
        public String author_name;
        public String author_title;
        public String img;
        public String metaName;
        /**
         * readNum is a long here while sid and use are int.
         */
        public long readNum;
        public int sid;
        public String title;
        public int use;
        public String zy;
    }
}
