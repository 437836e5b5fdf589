/*
 * Holds status, msg and version strings plus a body list of BodyBean entries, each combining a
 * group's own fields with four child lists: SchemeBean, PostingsBean, RankListBean and
 * TopPostingBean. The child types are declared beside BodyBean rather than inside it, and they
 * carry only data.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class XiaoZuHeadInfo {

    public String status;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String ANDROID_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public List<BodyBean> body;

    public static class BodyBean {

        public List<SchemeBean> scheme;

        public List<PostingsBean> postings;

        public List<RankListBean> rankList;

        public List<TopPostingBean> topPosting;
        public String images;
        public int sid;
        public String name;
        public String intro;
        public int type;
        public String adminName;
        public int joinNum;
        public String adminImg;
    }

    public static class SchemeBean {
        public int signNum;
        /**
         * sid is a String here, while BodyBean.sid is an int.
         */
        public String sid;
        public String title;
        public String img;
    }

    public static class PostingsBean {
        public int readNum;
        /**
         * pId keeps a lowercase p and an uppercase I, matching TopPostingBean.pId.
         */
        public String pId;
        public String title;
        public String context;
        public String img;
        public int typeV2;
    }

    public static class RankListBean {
        public String userImages;
    }

    public static class TopPostingBean {
        public int imgExist;
        public String pId;
        public String context;
    }
}
