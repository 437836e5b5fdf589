/*
 * Holds a paged result: each Body has long paging counters and a list of Objs with ids, counters
 * and text fields. Body and Objs are non-static inner classes.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class SearchResultInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;
    public List<Body> body;

    public class Body{

        /**
         * These paging counters are long, unlike the int counters in ReviewInfo and SchemeInfo.
         */
        public long currentPage;

        public List<Objs> objs;

        public long pageSize;

        public long rows;

        public long totalPage;

    }

    public class  Objs{

        public long auid;
        public long fdId;
        public long listen;
        public String question;
        public String a_title;
        public String userImg;
        public long zan;
        public String a_trueName;

    }

}
