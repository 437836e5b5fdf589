/*
 * Holds a response whose body is a list of user entries with ids, names, image, follow and notice
 * counts and an article count.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

public class MainPageInfo {
    public String status;
    public String msg;
    public String aNDROID_VERSION;
    public String iOS_VERSION;
    public ArrayList<Body> body;

    /**
     * Body is an inner, non-static class, so creating one directly needs an enclosing MainPageInfo
     * instance.
     */
    public class Body {
        public long uid;
        public String trueName;
        public String remark;
        public String user_img;
        public long follow;
        public long noticeOther;
        public long noticeMe;
        public String userName;
        public long artcleNum;
    }
}
