/*
 * Plain field holders for a paged list: each BodyBean carries currentPage, pageSize, rows,
 * totalPage and its ObjsBean items, and each ObjsBean has a SendUserBean, a list of accessorys
 * strings and a list of CommentListBean. Nothing is computed here; the classes only hold what is
 * assigned to them.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;
import java.util.List;

public class RingInfo {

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

        public int accessoryStatus;
        public String addTime;
        public int commentNum;
        public String context;
        public int isTop;
        public String pId;
        public int purposeStatus;
        public SendUserBean sendUser;
        public String title;
        public String zanName;
        public int zanNum;
        public int zanStatus;
        /**
         * Declared as ArrayList, unlike the List field beside it.
         */
        public ArrayList<String> accessorys;
        public List<CommentListBean> commentList;




    }

    public static class SendUserBean {

        public String label;
        public String trueName;
        public String userImg;
    }

    public static class CommentListBean {

        public int cid;
        public String commentText;
        public String name;
    }
}
