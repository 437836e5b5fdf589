/*
 * Paged task list: body holds BodyBean pages with page counters and an objs list of ObjsBean
 * tasks. ObjsBean takes its task fields from BaseTask, while ReplyBean and TaskOptionBean carry
 * reply text, image, time and url/val option pairs. The toString overrides give readable dumps of
 * the nested data.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class TaskListInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {
        public int pageSize;
        public int rows;
        public int currentPage;
        public int totalPage;
        public List<ObjsBean> objs;

    }

    /**
     * Declares no fields of its own; name, context, endTime, tid, type, finish, task_status and
     * reply, which toString reads, are all inherited from BaseTask.
     */
    public static class ObjsBean extends BaseTask{

        @Override
        public String toString() {
            return "ObjsBean{" +
                    "name='" + name + '\'' +
                    ", context='" + context + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", tid=" + tid +
                    ", type=" + type +
                    ", finish=" + finish +
                    ", task_status='" + task_status + '\'' +
                    ", reply=" + reply +
                    '}';
        }
    }

    public static class ReplyBean {
        public String img;
        public String context;
        public List<TaskOptionBean> taskOption;
        public String time;

        /**
         * Prints taskOption through the list's own toString, which renders each TaskOptionBean
         * with the override below.
         */
        @Override
        public String toString() {
            return "ReplyBean{" +
                    "context='" + context + '\'' +
                    ", img='" + img + '\'' +
                    ", time='" + time + '\'' +
                    ", taskOption=" + taskOption +
                    '}';
        }
    }

    public static class TaskOptionBean {
        public String url;
        public String val;

        @Override
        public String toString() {
            return "TaskOptionBean{" +
                    "url='" + url + '\'' +
                    ", val='" + val + '\'' +
                    '}';
        }
    }
}
