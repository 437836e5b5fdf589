/*
 * Holds msg, status and a list of BodyBean records; payType and pay_status are ints while price
 * and the rest are strings.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class SignApplyPayInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;
    public List<BodyBean> body;

    public static class BodyBean {

        public int payType;
        public String nStr;
        public String price;
        public String sgStr;
        public String prepay_id;
        public String order_no;
        public int pay_status;
        public String timeStamp;
    }
}
