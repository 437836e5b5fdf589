package com.lanranor.dkzj.info.coupon;

/**
 * One coupon: its name, amount off, order minimum and end time as sent by the server.
 */
public class Coupon {

    private String couponName;
    /**
     * couponAmount comes off an order of at least couponOrderAmount, e.g. 10 off an order of 100.
     */
    private double couponAmount;
    private double couponOrderAmount;
    /**
     * The end time stays a string and is not parsed here.
     */
    private String couponEndTime;

    public String getCouponName() {
        return couponName;
    }

    public double getCouponAmount() {
        return couponAmount;
    }

    public double getCouponOrderAmount() {
        return couponOrderAmount;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }
}
