/*
 * Paged list of today's plan items: body pages hold page counters and an objs list of ObjsBean
 * entries.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class TodayPlanListInfo {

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
     * Extends BaseTask with an aid, a from string, image, read count, stype and zy text.
     */
    public static class ObjsBean extends BaseTask {
        public int aid;
        public String from;
        public String img;
        public long readNum;
        public int stype;
        public String zy;
    }
}
