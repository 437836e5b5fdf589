/*
 * Holds status, msg and a list of Body records; Body is non-static, so creating one needs an
 * enclosing RewardInfo.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

public class RewardInfo {
    public String status;
    public String msg;
    public ArrayList<Body> body;
    public class Body{
        public String nStr;
        public String prepay_id;
        public String sgStr;
        public String timeStamp;
    }
}
