/*
 * Carries a post's detail response: each body entry holds its text, title, counters and int flags
 * such as isTop and isPermitted, plus its group, its author and a list of image strings.
 */
package com.lanranor.dkzj.info.group;

import java.util.ArrayList;
import java.util.List;

public class PostDetailsInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;

    public List<BodyBean> body;

    public static class BodyBean {
        public int commentNum;
        public String context;
        public int isTop;
        public String title;

        public GroupBean group;

        public UserBean user;
        public int readnum;
        public PicDescBean picDesc;
        public int zanNum;
        public int zanStatus;
        public int px;
        public int source;
        public int type;
        public int isPermitted;
        public int status;
        public String addTime;
        /**
         * Declared as ArrayList rather than List, so only an ArrayList can be assigned to it.
         */
        public ArrayList<String> img;
    }

    public static class GroupBean {
        public String groupName;
        public int groupId;
    }

    public static class UserBean {
        public String img;
        public String userName;
        /**
         * userId is a String here, while MessageBoardInfo.UserBean stores it as an int.
         */
        public String userId;
        public String trueName;
    }

    /**
     * Has no fields, so it keeps no data from picDesc.
     */
    public static class PicDescBean {
    }
}
