/*
 * Holds a paged response whose body entries list schedule items with id, type, text, image, two
 * time strings, audio, a finish flag and images.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class ManagerNoteInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public int currentPage;
        public int totalPage;
        public int pageSize;
        public int rows;
        public List<ScheduleListBean> scheduleList;
    }

    public static class ScheduleListBean {

        public int sid;
        public int type;
        public String msg;
        public String userImg;
        public String content;
        public String time1;
        public String time2;
        public String audio;
        //0:未完成 1 完成
        public int isFinish;
        public List<String> imgList;
        /**
         * The only field here with an initializer, so every new item starts unselected while the
         * other fields start at null or 0.
         */
        public boolean isSelect = false;
    }
}
