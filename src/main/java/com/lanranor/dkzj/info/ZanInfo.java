/*
 * Holds status, msg and version strings plus an ArrayList of Body entries, each pairing an orderNo
 * with a list of image strings.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

public class ZanInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String ANDROID_VERSION;
    public ArrayList<Body> body;

    public class Body {
        public long orderNo;
        public ArrayList<String> user_imgs;

    }
}
