/*
 * Plain data holder: a top-level record with msg, status and version strings, whose body is an
 * ArrayList of entries holding uid, images, name and phone.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

public class FindFriendInfo {


    public String msg;
    public String status;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public ArrayList<BodyBean> body;

    public static class BodyBean {

        public String uid;
        public String images;
        public String name;
        public String phone;
    }
}
