/*
 * Holds an article topic list: status, message, version strings and a list of Body pages, each
 * with paging counters and an objs list of Objs entries carrying article and goods fields.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

/**
 * 文章主题列表
 */
public class SubjectInfo {

    public String status;
    public String msg;
    public ArrayList<Body> body;
    public String iOS_VERSION_CODE;
    public String iOS_VERSION;
    public String aNDROID_VERSION_CODE;
    public String aNDROID_VERSION;

    /**
     * Non-static inner class; building one needs an enclosing SubjectInfo instance.
     */
    public class Body {
        public long pageSize;
        public long rows;
        public String searchWord;
        public long currentPage;
        public long totalPage;
        public ArrayList<Objs> objs;
    }

    public class Objs {
        public String title;
        public int mid;
        public String img;
        public long heigth;
        public long width;
        public long artcleId;
        public String goodsId;
        public String goodsName;
        public String zy;
        public String mName;
        public String img1;
        public String video;
        public String goodsImg;
    }
}
