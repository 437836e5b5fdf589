/*
 * Response with status, msg, two version strings and a list of inner Body entries, each holding
 * only a uid.
 */
package com.lanranor.dkzj.info.login;

import java.util.ArrayList;

public class ThirdPartyInfo {
    public String status;
    public String msg;
    public String aNDROID_VERSION;
    public String iOS_VERSION;
    public ArrayList<Body> body;

    public class Body {
        public long uid;
    }
}
