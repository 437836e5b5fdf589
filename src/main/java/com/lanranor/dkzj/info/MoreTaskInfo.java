/*
 * Holds a paged response whose body entries list tasks with an id, a name, text, a status string
 * and replies.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class MoreTaskInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public int currentPage;
        public int totalPage;
        public int pageSize;
        public int rows;
        public List<ObjsBean> objs;
    }

    public static class ObjsBean {

        public int tid;
        public String name;
        public String context;
        public String task_status;
        /**
         * Elements use TaskInfo's ReplyBean type; the ReplyBean nested in this class is a separate
         * type that has trid, context, addTime and img.
         */
        public List<TaskInfo.ReplyBean> reply;
    }

    public static class ReplyBean {

        public int trid;
        public String context;
        public String addTime;
        public String img;
    }
}
