/*
 * Holds the common version, status and msg strings, and a body list of user rows with count,
 * image, true name, team name, uid and an int check status.
 */
package com.lanranor.dkzj.info_new;

import java.util.List;

public class Punch1Info {

    public String status;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String msg;
    public String IOS_VERSION_CODE;
    public String IOS_VERSION;
    public List<BodyBean> body;

    public static class BodyBean {

        public String count;
        public String user_img;
        public String trueName;
        public String teamName;
        public String uid;
        public int checkStatus;
    }
}
