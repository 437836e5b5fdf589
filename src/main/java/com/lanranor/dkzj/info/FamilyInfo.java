/*
 * Plain data holders with public fields: a top-level record whose body list holds paging blocks.
 * Each block lists entries with text, counts, a sender and attachments, and the entry and sender
 * types are nested inside the paging block type.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;
import java.util.List;

public class FamilyInfo {

    public String msg;
    public String status;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public int pageSize;
        public int totalPage;
        public int rows;
        public int currentPage;
        public List<ObjsBean> objs;

        public static class ObjsBean {

            public String addTime;
            public String title;
            public int pId;
            public String context;
            public int zanNum;
            public int zanStatus;
            public int commentNum;
            public int purposeStatus;
            public SendUserBean sendUser;
            public int accessoryStatus;
            public ArrayList<String> accessorys;

            /**
             * This is the only constructor and it takes purposeStatus, so an entry cannot be built
             * with no arguments; every other field starts at zero or null.
             */
            public ObjsBean(int purposeStatus) {
                this.purposeStatus = purposeStatus;
            }
        }

        public static class SendUserBean {

            public String userImg;
            public String trueName;
        }
    }
}
