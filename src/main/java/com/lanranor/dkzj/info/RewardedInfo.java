/*
 * Holds version strings, msg, status and Body records pairing a long orderNo with a list of user
 * strings.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

public class RewardedInfo {

    public String aNDROID_VERSION;
    public String iOS_VERSION;
    public String msg;
    public String status;
    public ArrayList<Body> body;

    public class Body {

        public long orderNo;
        public ArrayList<String> users;
    }
}
