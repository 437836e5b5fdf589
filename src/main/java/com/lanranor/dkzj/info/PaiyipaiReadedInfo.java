/*
 * Holds a paged response whose body entries list pyp records with a long id, a person's name, age
 * and sex, an image, times, a status, a report date and a report type.
 */
package com.lanranor.dkzj.info;

import java.util.List;

/**
 * description：排已派已读
 */
public class PaiyipaiReadedInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public int totalPage;
        public int rows;
        public int pageSize;
        public int currentPage;
        public List<PypBean> pyp;
    }

    public static class PypBean {

        /**
         * pypId is a long here but an int in PaiInfo.PypBean, so moving an id from this type to
         * that one needs a narrowing cast.
         */
        public long pypId;
        public String name;
        public String age;
        public String sex;
        public String img;
        public String addTime;
        public String status;
        public String report_date;
        public String report_type;
        public String check_date;
    }
}
