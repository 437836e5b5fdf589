/*
 * Public-field holder for a paged list. The body's BodyBean carries totalPage and a list of
 * ClassPostListBean posts. Each post has counters, flags, text, an author UserBean and an image
 * list. There are no methods.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;
import java.util.List;

public class GroupListInfo {

    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String status;

    public List<BodyBean> body;

    public static class BodyBean {
        public int totalPage;

        public List<ClassPostListBean> classPostList;
    }

    public static class ClassPostListBean {
        public int zanNum;
        public int px;
        public String addTime;
        public String context;

        /**
         * Nested author object. It is null whenever nothing assigns it, so reading its fields
         * needs a null check first.
         */
        public UserBean user;
        public int isTop;
        public String classPostId;
        public int readnum;
        public String title;
        public int commentNum;
        public int status;
        /**
         * Typed as ArrayList, so only an ArrayList can be assigned here, not just any List.
         */
        public ArrayList<String> img;

    }

    public static class UserBean {
        public String img;
        public String trueName;
        public int userId;

        public String userName;
    }
}
