/*
 * Holds msg, status and a list of BodyBean entries with an int pay_status and four strings: nStr,
 * sgStr, prepay_id and timeStamp.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class SignPayInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;
    public List<BodyBean> body;

    public static class BodyBean {

        public int pay_status;
        public String nStr;
        public String sgStr;
        public String prepay_id;
        public String timeStamp;
    }
}
