/*
 * Holds a list of CouponList entries plus a map of extra named values; the class only stores and
 * returns them and does no checking.
 */
package com.lanranor.dkzj.info.coupon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Body {

    /**
     * Starts as an empty list, so getCouponList returns non-null until setCouponList is handed
     * null; the setter keeps the caller's list object itself.
     */
    private List<CouponList> couponList = new ArrayList<CouponList>();
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public List<CouponList> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponList> couponList) {
        this.couponList = couponList;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Writes into the same map that getAdditionalProperties returns; a repeated name replaces its
     * earlier value.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
