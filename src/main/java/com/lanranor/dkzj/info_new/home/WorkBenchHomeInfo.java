/*
 * Data holder whose body entries are counters for schedule and habit warnings and checks, unread,
 * note, warning, team and sign counts, beside a uid, name and image.
 */
package com.lanranor.dkzj.info_new.home;

import com.lanranor.dkzj.info.BaseInfo;

import java.util.List;

public class WorkBenchHomeInfo extends BaseInfo {

    public List<BodyBean> body;

    public static class BodyBean {
        public int scheduleWarn;
        public int scheduleCheck;
        public int habitWarn;
        public int habitCheck;
        public int unReadNum;
        public int redNoteCount;
        public int yellowNoteCount;
        public int warnCount;
        public int teamNum;
        public String uid;
        public String name;
        public String userImg;
        /**
         * hasMessage is an int, not a boolean.
         */
        public int hasMessage;
        public int signCount;
    }
}
