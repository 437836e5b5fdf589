/*
 * Task response nested three levels deep: body holds BodyBean items, each with a task list of
 * TaskBean, and each TaskBean has a reply list of ReplyBean entries giving image, add time, trid
 * and context.
 */
package com.lanranor.dkzj.info;

import java.util.List;

/**
 * 任务详情信息
 */
public class TaskInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {
        public List<TaskBean> task;
    }

    public static class ReplyBean {
        public String img;
        public String addTime;
        public int trid;
        public String context;
    }

    public static class TaskBean {
        public String name;
        public String context;
        public int tid;
        public List<ReplyBean> reply;
    }
}
