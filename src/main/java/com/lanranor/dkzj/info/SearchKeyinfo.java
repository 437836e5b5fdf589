/*
 * Holds msg, status and a list of non-static Body entries pairing an fdId string with a question
 * string.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class SearchKeyinfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;
    public List<Body> body;

    public class Body {

        public String fdId;
        public String question;
    }
}
