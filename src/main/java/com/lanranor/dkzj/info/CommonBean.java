/*
 * Holds a status, message and version strings plus a list of order and payment entries with an id,
 * amount, order numbers and text fields.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

/**
 * 常用实体类
 */
public class CommonBean {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;

    public ArrayList<Body> body;
    public class Body{
        public long oid;
        public double price;//支付金额
        public String order_no;
        public String info;
        /**
         * Holds several order numbers as strings, beside the single order_no above.
         */
        public ArrayList<String> packages_order_no;
        public String it_b_pay;
        /**
         * Kept as a string, not a number.
         */
        public String sonNum;//多订单数
    }
}
