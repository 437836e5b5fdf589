/*
 * Holds a status, message and body list; each body has a list of coupon records, and each record
 * wraps a coupon with amounts, dates and an id.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

public class DiscountInfo{

    public String status;
    public String msg;
    public ArrayList<Body> body;


    public class Body{
        public ArrayList<CouponInfosList> couponInfosList;
    }

    public class CouponInfosList{
        public Coupon coupon;
        public long couponInfoId;
        /**
         * A long status per record, separate from the top-level String status.
         */
        public long status;
        public String couponSn;
        public String addTime;
    }

    public class Coupon{
        public String couponName;
        /**
         * Amounts are doubles and default to 0 when never assigned.
         */
        public double couponAmount;
        public double couponOrderAmount;
        public String couponBeginTime;
        public String couponEndTime;
        public long couponId;
    }
}
