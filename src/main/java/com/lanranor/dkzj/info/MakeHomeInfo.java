/*
 * Holds a response whose body entries describe a team: its name, owner name and image, a list of
 * managers, and a list of purpose entries carrying sender, honor, text, time, image, a zanNum
 * count and a zanImgs list.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class MakeHomeInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public String teamName;
        public String trueName;
        public String userImg;
        public List<ManagerBean> manager;
        public List<PurposeBean> purpose;
    }

    public static class ManagerBean {

        public String trueName;
        public String type;
        public String userImg;
        public String honor;
        public String desc;
    }

    public static class PurposeBean {

        /**
         * pId, sender and zanNum are primitive ints, so they read as 0 rather than null until
         * something sets them.
         */
        public int pId;
        public int sender;
        public String trueName;
        public String honor;
        public String uImg;
        public String time;
        public String content;
        public int zanNum;
        public String imageUrl;
        public List<String> zanImgs;
    }
}
