/*
 * Plain data holder: each body entry carries ids and times as longs, plus coupon info that holds a
 * time string and a list of coupon amounts.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

public class GoRegisterInfo2 {


    public String status;
    public String msg;
    public ArrayList<Body> body;

    /**
     * Body, CouponInfo and CouponMsg are all inner, non-static classes, so each instance needs an
     * enclosing GoRegisterInfo2.
     */
    public class Body {

        public long uid;
        public long activeTime;
        public long cretime;
        public String give;
        public CouponInfo couponInfo;
    }

    public class CouponInfo {

        public String time;
        public ArrayList<CouponMsg> couponMsg;
    }

    public class CouponMsg {

        public String num;
        public String amount;
        public String order_amount;
    }
}
