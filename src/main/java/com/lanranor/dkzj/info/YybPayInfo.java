/*
 * Holds status, msg and version strings plus a body list; each entry has a credit total and a
 * creditList of CreditListBean options, where price is a string and credit is an int.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class YybPayInfo {

    public String status;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String ANDROID_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public List<BodyBean> body;

    public static class BodyBean {

        public int credit;
        public List<CreditListBean> creditList;
    }

    public static class CreditListBean {

        public long cid;
        public String price;
        public int credit;
    }
}
