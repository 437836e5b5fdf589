/*
 * Plain holder of a status, message and version strings plus a list of order entries with goods
 * images, an order number, a total and a status.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

public class CurrentOrderInfo {
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;

    public ArrayList<Body> body;

    public class Body{
        public ArrayList<String> goodsImg;
        public String yun_order_no;
        /**
         * total_price is a double and order_status a long; both default to 0 when never assigned.
         */
        public double total_price;
        public String shipCode;
        public long order_status;
    }
}
