/*
 * Response holder whose body entries describe a note: content, color, timestamps, a sign message
 * and date, and three nested user records. KeeperUserBean, SendUserBean and SignUserBean share one
 * shape, a true name and an image, and differ only in the name of their int id field.
 */
package com.lanranor.dkzj.info_new;

import java.util.List;

public class NotesDetailsInfo {

    public String IOS_VERSION_CODE;
    public String IOS_VERSION;
    public String status;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String msg;
    public List<BodyBean> body;

    public static class BodyBean {

        public int color;
        public String signMsg;
        public String mnid;
        public String addTime;
        public KeeperUserBean keeperUser;
        public SendUserBean sendUser;
        public SignUserBean signUser;
        public String signDate;
        public String content;
    }

    public static class KeeperUserBean {

        public String trueName;
        public String img;
        public int keeperUserId;
    }

    public static class SendUserBean {

        public String trueName;
        public String img;
        public int sendUserId;
    }

    public static class SignUserBean {

        public String trueName;
        public String img;
        public int signUserId;
    }
}
