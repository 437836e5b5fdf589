/*
 * Holds a response whose body entries carry a version string, one mrtj record with an a_user
 * author, one kcyg record and two lists, yykx and dykc, whose entries have a title, an image and a
 * few text fields.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class NutritionInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public String version;
        public MrtjBean mrtj;
        public KcygBean kcyg;
        public List<YykxBean> yykx;
        public List<DyKcBean> dykc;
    }

    public static class MrtjBean {

        public String title;
        public String img;
        /**
         * listen is an int while zan is a String, so code reading them handles a number and text
         * respectively.
         */
        public int listen;
        public String path;
        public String zan;
        public String zy;
        public String videoPath;
        public String question;
        public String videoTime;
        /**
         * a_user is a single nested record, not a list, and stays null until set.
         */
        public AUserBean a_user;
    }

    public static class AUserBean {

        public String uid;
        public String trueName;
        public String title;
        public String remark;
        public String user_img;
    }

    public static class KcygBean {

        public String title;
        public String img;
        public String zy;
        public String context;
    }

    public static class YykxBean {

        public String title;
        public String img;
        public String path;
        public String zy;
    }

    public static class DyKcBean {

        public String subId;
        public String title;
        public String img;
        public String title1;
    }
}
