/*
 * Holds a paged list of tasks as public fields whose names match the keys of the sample response
 * in the Javadoc. The top level carries a status, a message and per-platform version strings
 * beside body. Each BodyBean in body is one page with its paging counters and objs, each ObjsBean
 * is one task, and each task's reply list holds ReplyBean entries. No methods are declared, so
 * other code does all reading and filling through the fields.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class PlanListInfo {


    /**
     * body : [{"currentPage":1,"pageSize":20,"rows":2,"objs":[{"context":"alway","endTime":"2016-10-12","tid":21,"task_status":1,"name":"天天的任务","finish":1,"type":2,"reply":[{"trid":4,"context":"好了","addTime":"2016-9-18","img":"/upMedia/2016-09-18/1474161325gTVI.png"},{"trid":5,"context":"还是好了hi","addTime":"2016-9-18","img":""}]},{"context":"完成","endTime":"2016-10-10","tid":20,"task_status":1,"name":"完成","finish":0,"type":1,"reply":[]}],"totalPage":1}]
     * status : 1
     * IOS_VERSION : 1.0
     * IOS_VERSION_CODE : 1
     * ANDROID_VERSION : 1.0
     * ANDROID_VERSION_CODE : 1
     * msg :
     */

    public List<BodyBean> body;
    /**
     * Kept as a String, so checks compare text such as "1" rather than numbers.
     */
    public String status;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String msg;


    /**
     * One reply under a task; the second sample task has an empty reply array, which is a task
     * with no replies.
     */
    public static class ReplyBean {
        /**
         * trid : 4
         * context : 好了
         * addTime : 2016-9-18
         * img : /upMedia/2016-09-18/1474161325gTVI.png
         */

        public int trid;
        public String context;
        public String addTime;
        public String img;

    }

    public static class ObjsBean {
        /**
         * context : alway
         * endTime : 2016-10-12
         * tid : 21
         * task_status : 1
         * name : 天天的任务
         * finish : 1
         * type : 2
         * reply : [{"trid":4,"context":"好了","addTime":"2016-9-18","img":"/upMedia/2016-09-18/1474161325gTVI.png"},{"trid":5,"context":"还是好了hi","addTime":"2016-9-18","img":""}]
         */

        public String context;
        public String endTime;
        public int tid;
        public int task_status;
        public String name;
        public int finish;
        public int type;
        public List<ReplyBean> reply;

    }

    /**
     * In the sample, rows 2 fits in one page of pageSize 20, so totalPage is 1.
     */
    public static class BodyBean {
        /**
         * currentPage : 1
         * pageSize : 20
         * rows : 2
         * objs : [{"context":"alway","endTime":"2016-10-12","tid":21,"task_status":1,"name":"天天的任务","finish":1,"type":2,"reply":[{"trid":4,"context":"好了","addTime":"2016-9-18","img":"/upMedia/2016-09-18/1474161325gTVI.png"},{"trid":5,"context":"还是好了hi","addTime":"2016-9-18","img":""}]},{"context":"完成","endTime":"2016-10-10","tid":20,"task_status":1,"name":"完成","finish":0,"type":1,"reply":[]}]
         * totalPage : 1
         */

        public int currentPage;
        public int pageSize;
        public int rows;
        public int totalPage;
        public List<ObjsBean> objs;

    }
}
