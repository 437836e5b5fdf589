/*
 * Holds recommended question entries as public fields keyed like the sample response. Each
 * BodyBean carries two nested users, aUser and qUser, beside counts, price, question text, timing
 * and status. The user beans are static nested classes inside BodyBean, so they are named
 * RecommendInfo.BodyBean.AUserBean and RecommendInfo.BodyBean.QUserBean.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class RecommendInfo {

    /**
     * body : [{"aUser":{"userImg":"/upMedia/2016-07-11/1468227726JG96.png","title":"骨科骨病专家","uid":1000410},"fid":8,"zan":0,"price":60,"question":"新的感冒治疗方案","qUser":{"userImg":"/upMedia/2016-07-11/1468221727QBgA.png","uid":1000263},"videoTime":"4","listen":1,"addTime":"2016-09-12","status":"0"}]
     * status : 1
     * IOS_VERSION : 1.0
     * IOS_VERSION_CODE : 1
     * ANDROID_VERSION : 1.0
     * ANDROID_VERSION_CODE : 1
     * msg :
     */

    public String status;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String msg;
    public List<BodyBean> body;

    public static class BodyBean {
        /**
         * aUser : {"userImg":"/upMedia/2016-07-11/1468227726JG96.png","title":"骨科骨病专家","uid":1000410}
         * fid : 8
         * zan : 0
         * price : 60
         * question : 新的感冒治疗方案
         * qUser : {"userImg":"/upMedia/2016-07-11/1468221727QBgA.png","uid":1000263}
         * videoTime : 4
         * listen : 1
         * addTime : 2016-09-12
         * status : 0
         */

        public AUserBean aUser;
        public int fid;
        public int zan;
        public int price;
        public String question;
        public QUserBean qUser;
        /**
         * videoTime is text, such as "4" in the sample, while price and listen are ints.
         */
        public String videoTime;
        public int listen;
        public String addTime;
        /**
         * status is a String both here and at the top level, so "0" and "1" compare as text.
         */
        public String status;

        public static class AUserBean {
            /**
             * userImg : /upMedia/2016-07-11/1468227726JG96.png
             * title : 骨科骨病专家
             * uid : 1000410
             */

            public String userImg;
            /**
             * userName is not in the sample, so it stays null unless filled; QUserBean has the
             * same field.
             */
            public String userName;
            public String title;
            public int uid;

        }

        public static class QUserBean {
            /**
             * userImg : /upMedia/2016-07-11/1468221727QBgA.png
             * uid : 1000263
             */

            public String userImg;
            public String userName;
            public int uid;

        }
    }
}
