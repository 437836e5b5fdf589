/*
 * Holds the common version, status and msg strings, and a body list whose entries combine keeper
 * contact fields with a card's name, image, time strings, days, check and warn status, and a years
 * list of strings.
 */
package com.lanranor.dkzj.info_new;

import java.util.List;

public class PunchInfo {

    public String status;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String msg;
    public String IOS_VERSION_CODE;
    public String IOS_VERSION;
    public List<BodyBean> body;

    public static class BodyBean {
        public String keeperId;
        public String keeperUserName;
        public String keeperTrueName;

        public String phone;
        public String user_img;

        public String img;
        public String lastTime;
        public int days;
        public String name;
        public String nowTime;
        /**
         * hId is a String here, whereas PunchCardDetailInfo and UserHablitInfo declare it as an
         * int.
         */
        public String hId;
        public int checkStatus;
        public int warnStatus;
        public List<String> years;
    }
}
