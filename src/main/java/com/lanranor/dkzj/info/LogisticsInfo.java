/*
 * Plain holder for a response with status, message and version strings, plus a body list in which
 * each entry wraps one ResultBean with a number, type, delivery flags and time and status entries.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class LogisticsInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public ResultBean result;
    }

    public static class ResultBean {

        public String number;
        public String type;
        public String deliverystatus;
        public String issign;
        public List<ListBean> list;
    }

    public static class ListBean {

        public String time;
        public String status;
    }
}
