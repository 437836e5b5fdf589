/*
 * Holds status, msg and version strings plus a body list of pages; each page has pageSize,
 * currentPage, totalPage and rows counters and an objs list of ObjsBean posts, each with counters,
 * text, a SendUserBean sender and a list of accessory strings.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;
import java.util.List;

public class XiaoZuListInfo {

    public String status;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String ANDROID_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public List<BodyBean> body;

    public static class BodyBean {

        public int pageSize;
        public int currentPage;
        public int totalPage;
        public int rows;
        public List<ObjsBean> objs;
    }

    public static class ObjsBean {

        public String pId;
        public String addTime;
        public int zanNum;
        public int isTop;
        public int purposeStatus;
        public int zanStatus;
        public int commentNum;
        public String title;
        public int accessoryStatus;
        public String context;
        public SendUserBean sendUser;
        /**
         * Declared as ArrayList, not List, so assigned values must be that type.
         */
        public ArrayList<String> accessorys;
    }

    public static class SendUserBean {

        public String trueName;
        public String userImg;
    }

}
