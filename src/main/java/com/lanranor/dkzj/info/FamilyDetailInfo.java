/*
 * Plain data holders with public fields: a top-level record with msg, status, version strings and
 * a body list. Each entry in that list holds a post's text, its counts, its sender and its
 * attachments.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;
import java.util.List;

public class FamilyDetailInfo {

    public String msg;
    public String status;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public String title;
        public int pId;
        public String addTime;
        public int accessoryStatus;
        public String context;
        public SendUserBean sendUser;
        public int zanNum;
        public int cNum;
        public int zanStatus;
        public int readNum;
        /**
         * Left null unless assigned; nothing here ties accessoryStatus to whether this list has
         * items.
         */
        public ArrayList<String> accessorys;
    }

    public static class SendUserBean {

        public String userImg;
        public String trueName;
        public String uid;
    }
}
