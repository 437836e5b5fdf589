/*
 * Holds a page of task replies as public fields keyed like the sample response. Each BodyBean
 * carries paging counters and an objs list of ObjsBean entries with trid, text, date and image
 * path.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class ReplyTaskInfo {
    /**
     * body : [{"currentPage":1,"pageSize":5,"rows":25,"objs":[{"trid":5,"context":"完成了","addTime":"2016-12-19","img":"/upMedia/2016-12-19/1482142655lZn2.png"}],"totalPage":5}]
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

    public static class ObjsBean {
        /**
         * trid : 5
         * context : 完成了
         * addTime : 2016-12-19
         * img : /upMedia/2016-12-19/1482142655lZn2.png
         */

        public int trid;
        public String context;
        public String addTime;
        public String img;

    }

    /**
     * In the sample, 25 rows at pageSize 5 give totalPage 5, while objs shows only one entry.
     */
    public static class BodyBean {
        /**
         * currentPage : 1
         * pageSize : 5
         * rows : 25
         * objs : [{"trid":5,"context":"完成了","addTime":"2016-12-19","img":"/upMedia/2016-12-19/1482142655lZn2.png"}]
         * totalPage : 5
         */

        public int currentPage;
        public int pageSize;
        public int rows;
        /**
         * totalPage is taken from the response, not computed here from rows and pageSize.
         */
        public int totalPage;
        public List<ObjsBean> objs;

    }
}
