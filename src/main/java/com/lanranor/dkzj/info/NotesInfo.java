/*
 * Holds a response whose body entries carry a permission value, a total page count and a list of
 * posts; each post has its author in a nested UserBean, text, time, several counters and two image
 * lists.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;
import java.util.List;

public class NotesInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        /**
         * isPermitted, like isTop and status below, is an int, so these flags are compared as
         * numbers, not booleans.
         */
        public int isPermitted;
        public int totalPage;
        public List<ClassPostListBean> classPostList;
    }

    public static class ClassPostListBean {

        public int classPostId;
        public UserBean user;
        public String context;
        public String addTime;
        public int px;
        public int commentNum;
        public int isTop;
        public int status;
        public int zanNum;
        public int readnum;
        /**
         * img and imgDetail are separate lists; nothing here ties their lengths or their order
         * together.
         */
        public ArrayList<String> img;
        public ArrayList<String> imgDetail;
    }

    public static class UserBean {

        public String img;
        public String trueName;
        public int userId;
        public String userName;
    }
}
