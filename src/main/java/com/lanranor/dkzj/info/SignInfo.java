/*
 * Holds msg, status and a list of non-static BodyEntity records of four longs: signAlert,
 * signCredit, signStatus and unReadNum, each 0 when unset.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class SignInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;
    public List<BodyEntity> body;

    public class BodyEntity {
        public long signAlert;
        public long signCredit;
        public long signStatus;
        public long unReadNum;
    }
}
