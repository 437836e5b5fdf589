/*
 * Upload token response: status, message, version strings and body items, each holding a token and
 * key.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

public class UploadTokenInfo {

    public String status;
    public String iOS_VERSION;
    public String msg;
    public String aNDROID_VERSION;
    public ArrayList<Body> body;

    public class Body{
        public String token;
        public String key;
    }
}
