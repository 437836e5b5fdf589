/*
 * Models a response whose body entries hold a share URL, a type, an orange list and a zhaomu list;
 * orange items group XcBean and BestBean lists, and each ZhaomuBean names its admins and group
 * members.
 */
package com.lanranor.dkzj.info.group;

import java.util.List;

/**
 * 社群招募bean
 */
public class GroupRecruitingInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;

    public List<BodyBean> body;

    public static class BodyBean {
        public String shareUrl;
        public int type;

        public List<OrangeBean> orange;
        public List<ZhaomuBean> zhaomu;
    }

    public static class OrangeBean {
        public List<XcBean> xc;

        public List<BestBean> best;
    }

    public static class ZhaomuBean {
        public String name;
        public String message;
        public int ifpay;

        public List<AdminBean> admin;

        public List<GroupBean> group;
        /**
         * groupId sits beside the group list, so a ZhaomuBean carries both an id and member
         * entries.
         */
        public int groupId;
    }

    public static class AdminBean {
        public String images;
        public String u_intro;
        public String uname;
    }

    /**
     * Has the same fields as AdminBean; the two lists inside ZhaomuBean are typed separately.
     */
    public static class GroupBean {
        public String images;
        public String u_intro;
        public String uname;
    }

    public static class XcBean {
        public String img;
        public String title;
        public int zanNum;
        public int commentNum;
        public String authorid;
        /**
         * cid and authorid are strings here, while zanNum, commentNum and readnum are ints.
         */
        public String cid;
        public int readnum;
    }

    public static class BestBean {
        public String bestimg;
        public String bestname;
        /**
         * The per_ values are floats, so they can hold fractional numbers.
         */
        public float per_today;
        public float per_daka;
        public float per_mission;
    }
}
