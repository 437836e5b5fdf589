/*
 * Describes a paged comment response as public fields: a status and msg with platform version
 * strings, then a body list whose BodyBean entries carry paging counts and ObjsBean items, each
 * linking a sending and a replying user.
 */
package com.lanranor.dkzj.info.group;

import java.util.List;

public class CommentDetailsInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;

    /**
     * Left null until assigned, since no field here has a default, so readers must null-check it.
     */
    public List<BodyBean> body;

    public static class BodyBean {
        public int rows;
        public int currentPage;
        public int totalPage;
        public int pageSize;

        public List<ObjsBean> objs;
    }

    public static class ObjsBean {
        public SendUserBean sendUser;

        /**
         * Holds the same three fields as SendUserBean but is kept as a separate type.
         */
        public ReplyUserBean replyUser;
        public String content;
        public int zanNum;
        public String time;
        public int zanStatus;
        public int cid;
    }

    public static class SendUserBean {
        public int uid;
        public String userImg;
        public String userName;
    }

    public static class ReplyUserBean {
        public int uid;
        public String userImg;
        public String userName;
    }
}
