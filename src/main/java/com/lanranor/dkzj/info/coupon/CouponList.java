package com.lanranor.dkzj.info.coupon;

/**
 * One entry of a coupon list; the coupon itself sits under "coupon".
 */
public class CouponList {

    /**
     * Null when the entry carries no coupon; check it before reading.
     */
    private Coupon coupon;

    public Coupon getCoupon() {
        return coupon;
    }
}
