/*
 * Holds one page of posts: body entries give a totalPage count and a classPostList whose items
 * carry text, counters, flags and the posting user.
 */
package com.lanranor.dkzj.info.group;

import java.util.List;

/**
 * 消息留言板  帖子列表
 */
public class MessageBoardInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;

    public List<BodyBean> body;

    public static class BodyBean {
        /**
         * Only the total page count is kept here; unlike CommentDetailsInfo, there is no current
         * page or page size.
         */
        public int totalPage;

        public List<ClassPostListBean> classPostList;
    }

    public static class ClassPostListBean {
        public String addTime;
        public int commentNum;
        public String context;
        public int readnum;
        public int isTop;

        public UserBean user;
        public int zanNum;
        public int classPostId;
        public int zanStatus;
        public int px;
        /**
         * This int status belongs to each post and is separate from the String status of the outer
         * response.
         */
        public int status;
    }

    public static class UserBean {
        public int userId;
        public String img;
        public String userName;
        public String trueName;
    }
}
