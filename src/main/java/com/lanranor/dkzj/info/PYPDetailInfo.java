/*
 * Holds a report detail response: each body entry carries a person's name, age, sex, image, dates
 * and report type, plus report_results, rows with names, a result, a range, a unit and a status
 * code.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class PYPDetailInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public String name;
        public String age;
        public String sex;
        public String image;
        public String jy;
        public String check_date;
        public String report_date;
        public String report_type;
        public List<ReportResultsBean> report_results;
    }

    /**
     * Every value, including result_data and the status code, is a String, so comparisons with
     * range or with -1, 0 and 1 work on text unless parsed first.
     */
    public static class ReportResultsBean {

        public String chi_name;
        public String eng_name;
        public String result_data;
        public String range;
        public String unit;
        /**
         * -1正常  0偏高  1偏低
         */
        public String status;
    }
}
