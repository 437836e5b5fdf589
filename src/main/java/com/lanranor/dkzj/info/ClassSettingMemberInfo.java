/*
 * Plain holder of a status, message and version strings plus a body list of paged student results.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class ClassSettingMemberInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;

    public List<BodyBean> body;

    public static class BodyBean {
        /**
         * studentNum is a long while the paging counters below are ints; all default to 0 when
         * never assigned.
         */
        public long studentNum;
        public int currentPage;
        public int pageSize;
        public int totalPage;
        public int rows;

        public List<StudentsBean> studnets;
    }

    public static class StudentsBean {
        public String images;
        public int studentId;
        public String studentName;
    }

}
