/*
 * Task detail response: status, message, version strings and BodyBean entries with an int finish
 * flag, name, context, tid, int type, an endTime string and int task_status.
 */
package com.lanranor.dkzj.info;

import java.util.List;

/**
 * 任务详情说明
 */
public class TaskDetailInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {
        public int finish;
        public String name;
        public String context;
        public int tid;
        public int type;
        public String endTime;
        public int task_status;
    }
}
