/*
 * Holds a paged response in which each body entry carries total pages, page size, rows and current
 * page, plus list, the page's entries, each with a url and an int pid.
 */
package com.lanranor.dkzj.info;

import java.util.List;

/**
 * description：我拍的 收到的图片
 */
public class PhotoListInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public int totalPage;
        public int pageSize;
        public int rows;
        public int currentPage;
        public List<ListBean> list;
    }

    public static class ListBean {

        public String url;
        public int pid;
    }
}
