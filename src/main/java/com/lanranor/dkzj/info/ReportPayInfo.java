/*
 * Holds a pay response as public fields: each BodyBean carries prepay_id, nStr, sgStr and
 * timeStamp as text, plus need and num as ints.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class ReportPayInfo{

    /**
     * body : [{"prepay_id":"<prepay_id>","need":0,"nStr":"<nonce>","num":0,"sgStr":"<signature>","timeStamp":"<timestamp>"}]
     * status : 1
     * IOS_VERSION : 1.0
     * IOS_VERSION_CODE : 1
     * ANDROID_VERSION : 1.0
     * ANDROID_VERSION_CODE : 1
     * msg :
     */

    public String status;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String msg;
    public List<BodyBean> body;

    public static class BodyBean {
        /**
         * prepay_id : <prepay_id>
         * need : 0
         * nStr : <nonce>
         * num : 0
         * sgStr : <signature>
         * timeStamp : <timestamp>
         */

        public String prepay_id;
        /**
         * need and num are ints, both 0 in the sample.
         */
        public int need;
        public String nStr;
        public int num;
        public String sgStr;
        /**
         * timeStamp is a String, so it is passed on as text with no conversion.
         */
        public String timeStamp;

    }
}
