/*
 * Holds a paged response whose body entries list objs records with an id, an image, a type, text
 * and two time strings, each with a list of answers.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class PlanDetailInfo2 {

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

        public int trid;
        public String img;
        public int type;
        public String context;
        public String addTime;
        public String time;
        public List<AnswerBean> answer;
    }

    /**
     * vals, onos and opUrls are single Strings, not lists, so any split into parts is left to the
     * code that reads them.
     */
    public static class AnswerBean {

        public int anid;
        public String vals;
        public String onos;
        public int pxs;
        public String opUrls;
    }
}
