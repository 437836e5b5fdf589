/*
 * Plain data holder with public fields only and no logic: status and msg strings, four version
 * strings, and a list of BodyBean entries, each carrying counters, a price and two nested user
 * records.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class UploadVoiceInfo {

    public String status;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String ANDROID_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public List<BodyBean> body;

    public static class BodyBean {

        public String videoTime;
        public String question;
        public int zan;
        public int zanStatus;
        public AUserBean a_user;
        public String shareUrl;
        public QUserBean q_user;
        public int price;
        public int listen;
        public String time;
        public int status;
        public int fdId;
        public List<PicDesc> picDesc;

        public static class PicDesc {
        }

        /**
         * Differs from QUserBean by also carrying title and remark; both share trueName, uid and
         * user_img.
         */
        public static class AUserBean {

            public String trueName;
            public String title;
            public int uid;
            public String user_img;
            public String remark;
        }

        public static class QUserBean {

            public String trueName;
            public int uid;
            public String user_img;
        }
    }
}
