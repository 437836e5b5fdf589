/*
 * Holds status, msg and version strings, plus a list of Body entries with a credit price, fee and
 * status.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

public class VerifyCreditInfo {
    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public ArrayList<Body> body;

    /**
     * Inner and non-static, so a Body needs an enclosing VerifyCreditInfo to be constructed.
     */
    public class Body {
        public double credit_price;
        public long credit_fee;
        public String creditStatus;
    }
}
