/*
 * Holds a response whose body entries carry a tjCode, an image and a name, plus a list of teams,
 * each with an int id, a number, a name and an intro.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class MavinHomeInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public String tjCode;
        public String userImg;
        public String trueName;
        public List<TeamBean> team;
    }

    public static class TeamBean {

        public int tId;
        public String teamNum;
        public String tName;
        public String intro;
    }
}
