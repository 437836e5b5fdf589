/*
 * Holds msg, status and a list of BodyBean entries, each with several string fields and two lists,
 * admin and member. AdminBean and MemberBean have the same four string fields but are separate
 * classes, so a value of one cannot be assigned to the other.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class SignNutritionistInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;
    public List<BodyBean> body;

    public static class BodyBean {

        /**
         * tId is the only int field here; ifpay and price are strings.
         */
        public int tId;
        public String ifpay;
        public String tName;
        public String uuid;
        public String eid;
        public String intro;
        public String type;
        public String price;
        public String exam;
        public List<AdminBean> admin;
        public List<MemberBean> member;
    }

    public static class AdminBean {

        public String images;
        public String describeMessage;
        public String name;
        public String honor;
    }

    public static class MemberBean {

        public String images;
        public String describeMessage;
        public String name;
        public String honor;
    }
}
