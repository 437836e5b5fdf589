/*
 * Holds a paged response whose body entries list messages; each message has a pid, type, text,
 * time, a read value, a logType and an extra record with user_img, trueName, opId and type.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class MyMessageInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public int rows;
        public int currentPage;
        public int totalPage;
        public int pageSize;
        public List<ObjsBean> objs;

        /**
         * ObjsBean, and ExtraBean inside it, are static classes nested in BodyBean, so other code
         * names them BodyBean.ObjsBean and BodyBean.ObjsBean.ExtraBean.
         */
        public static class ObjsBean {

            public String pid;
            public String type;
            public String msg;
            public String addTime;
            /**
             * read is a String, not a boolean, so checks on it compare text.
             */
            public String read;
            public ExtraBean extra;
            /**
             * logType:0:我的医生问答 1：营养师看制定的方案 2：看方案下面的答案  3：（中医考卷评分，待评，对结果有疑义，专家来复核）
             */
            public String logType;

            public static class ExtraBean {

                public String user_img;
                public String trueName;
                public String opId;
                public String type;
            }
        }
    }
}
