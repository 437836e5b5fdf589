/*
 * Holds a response whose body entries pair one myself record with a family list; the two record
 * types have the same four fields.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class MyFamilyInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public MyselfBean myself;
        public List<FamilyBean> family;
    }

    public static class MyselfBean {

        /**
         * uid is an int here but a long in FamilyBean, so an id too large for int fits only in
         * family entries.
         */
        public int uid;
        public String name;
        public String images;
        public String relationBZ;
    }

    public static class FamilyBean {

        public long uid;
        public String name;
        public String images;
        public String relationBZ;
    }
}
