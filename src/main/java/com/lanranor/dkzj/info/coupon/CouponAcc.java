/*
 * Stores an Integer id, a path string and a map of extra named values, each read and written
 * through plain getters and setters.
 */
package com.lanranor.dkzj.info.coupon;

import java.util.HashMap;
import java.util.Map;

public class CouponAcc {

    /**
     * Boxed Integer, so it stays null until setAccId is called, and unboxing it before then would
     * throw.
     */
    private Integer accId;
    private String accPath;
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Integer getAccId() {
        return accId;
    }

    public void setAccId(Integer accId) {
        this.accId = accId;
    }

    public String getAccPath() {
        return accPath;
    }

    public void setAccPath(String accPath) {
        this.accPath = accPath;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Adds to the map that getAdditionalProperties hands out; a second call with the same name
     * overwrites the first value.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
