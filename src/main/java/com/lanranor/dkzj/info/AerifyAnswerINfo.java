/*
 * Carries a reply with status, msg and version fields, plus body entries that each hold a numeric
 * status and jf, a qlId and a ts string.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class AerifyAnswerINfo {

    public String IOS_VERSION_CODE;
    public String IOS_VERSION;
    public String status;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String msg;

    public List<Body> body;

    public class Body {

        public long status;
        public String qlId;
        public long jf;
        public String ts;
    }
}
