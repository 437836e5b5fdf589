/*
 * Holds a paged list of items on top of BaseInfo and adds only body. Each BodyBean is one page
 * with paging counters and objs, and each ObjsBean is one item with its fields and a manager list
 * of ManagerBean entries.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class ProgramSignedInfo extends BaseInfo {

    public List<BodyBean> body;


    public static class ManagerBean {
        /**
         * userImg : /upMedia/2016-07-11/1468208213Jo4l.png
         * honor : 全国颈肩腰腿痛康复领域专家学者
         * type : 1
         * desc : 颈椎病、腰突症、风湿免疫等常见骨科疾病的治疗
         */

        public String userImg;
        public String honor;
        /**
         * type is text here; the sample gives 1.
         */
        public String type;
        public String desc;
        public String trueName;

    }

    public static class ObjsBean {
        /**
         * title : 测试
         * uuid : 232
         * endTime : 2017-11-22
         * examId : 111
         * img : /upMedia/2016-09-26/1474877561GBiv.png
         * price : 12.0
         */

        public String title;
        public String uuid;
        public String endTime;
        public String examId;
        public String img;
        /**
         * price is text such as "12.0", so arithmetic needs parsing first.
         */
        public String price;
        public String professorInfoImage;
        public String msg;
        public String num;
        public List<ManagerBean> manager;
        /**
         * type and teamStatus are ints, unlike ManagerBean.type, which is a String.
         */
        public int type;
        public int teamStatus;
        public String tid;
        public String zy;

    }

    /**
     * In the sample, 5 rows at pageSize 5 give totalPage 1.
     */
    public static class BodyBean {
        /**
         * currentPage : 1
         * pageSize : 5
         * rows : 5
         * objs : [{"title":"测试","uuid":"232","endTime":"2017-11-22","examId":"111","img":"/upMedia/2016-09-26/1474877561GBiv.png","price":"12.0"}]
         * totalPage : 1
         */

        public int currentPage;
        public int pageSize;
        public int rows;
        public int totalPage;
        public List<ObjsBean> objs;

    }
}
