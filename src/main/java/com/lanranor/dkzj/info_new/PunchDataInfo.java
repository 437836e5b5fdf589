/*
 * Holds the common version, status and msg strings and a paged body. Each BodyBean has current
 * page, page size, total pages, total rows and an objs list of ObjsBean records.
 */
package com.lanranor.dkzj.info_new;

import java.util.List;

public class PunchDataInfo {

    public String status;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String msg;
    public String IOS_VERSION_CODE;
    public String IOS_VERSION;
    public List<BodyBean> body;

    public static class BodyBean {

        public int currentPage;
        public int pageSize;
        public int totalPage;
        public int allRow;

        public List<ObjsBean> objs;
    }

    /**
     * One record. hrid is an int here, while PunchRecordingInfo.ObjsBean keeps hrid as a String.
     */
    public static class ObjsBean {
        public int days;
        public String addTime;
        public String time;
        public String trueName;
        public String content;
        public String userImg;
        public int hrid;
        public int clickStatus;
    }
}
