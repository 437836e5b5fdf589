/*
 * Models a page of class posts. Each body entry holds classPostList and a second list,
 * classPostTopList, of the same bean type, plus the total page count and an isPermitted value,
 * both as long.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class ClassPostInfo {

    public String status;
    public List<BodyBean> body;
    public String IOS_VERSION_CODE;
    public String IOS_VERSION;
    public String msg;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;


    public static class BodyBean {

        public List<ClassPostListBean> classPostList;
        public List<ClassPostListBean> classPostTopList;
        public long totalPage;
        public long isPermitted;

    }

    /**
     * Used for both post lists. isTop, status and planStatus are int codes not defined here, and
     * timestamps such as addTime, startTime and endTime stay strings.
     */
    public static class ClassPostListBean {
        public int isTop;
        public int status;
        public int planStatus;
        public String context;
        public int zanNum;
        public String classPostId; //班级帖子的ID
        public String title;
        public int commentNum;
        public int px;
        public int readnum;
        public UserBean user;
        public String addTime;
        /**
         * img holds plain image strings, while picDesc entries each hold an image with its
         * description and time.
         */
        public List<String> img;
        public String startTime;
        public String endTime;
        public List<PicDescBean> picDesc;
    }

    /**
     * Poster details; userId is an int here.
     */
    public static class UserBean {
        public String img;
        public String trueName;
        public String userName;
        public int userId;
    }

    public static class PicDescBean {
        public String desc; //图片描述
        public String addTime;
        public String img; //图片地址
    }



}
