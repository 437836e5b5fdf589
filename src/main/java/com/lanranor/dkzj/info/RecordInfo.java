/*
 * Holds a page of reports as public fields keyed like the sample response. Each BodyBean carries
 * the paging counters and a reportUserInfo list of ReportUserInfoBean entries with content,
 * teacher name, id, send time and title.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class RecordInfo {


    /**
     * body : [{"totalPage":1,"currentPage":1,"reportUserInfo":[{"content":"报告","teacherName":"老师","reportId":"1111","sendTime":"2016-09-01","title":"报告"}],"pageSize":5,"rows":1}]
     * status : 1
     * IOS_VERSION : 1.0
     * IOS_VERSION_CODE : 1
     * ANDROID_VERSION : 1.0
     * ANDROID_VERSION_CODE : 1
     * msg :
     */

    public String status;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String msg;
    public List<BodyBean> body;

    public static class ReportUserInfoBean {
        /**
         * content : 报告
         * teacherName : 老师
         * reportId : 1111
         * sendTime : 2016-09-01
         * title : 报告
         */

        public String content;
        public String teacherName;
        /**
         * reportId is text, such as "1111", so it is compared with equals rather than ==.
         */
        public String reportId;
        public String sendTime;
        public String title;

    }

    /**
     * In the sample, one row at pageSize 5 gives totalPage 1.
     */
    public static class BodyBean {
        /**
         * totalPage : 1
         * currentPage : 1
         * reportUserInfo : [{"content":"报告","teacherName":"老师","reportId":"1111","sendTime":"2016-09-01","title":"报告"}]
         * pageSize : 5
         * rows : 1
         */

        public int totalPage;
        public int currentPage;
        public int pageSize;
        public int rows;
        public List<ReportUserInfoBean> reportUserInfo;

    }
}
