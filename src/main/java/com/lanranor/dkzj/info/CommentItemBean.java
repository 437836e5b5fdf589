/*
 * Plain holder of a status, message, version strings and a list of user entries.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;
import java.util.List;

public class CommentItemBean {
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String msg;
    public String status;

    /**
     * Starts as an empty list, so it is non-null until reassigned.
     */
    public List<Body> body = new ArrayList<>();

    public class Body{
        public String user_img;
        public String trueName;
        public long credit;
        /**
         * cid is an Integer rather than an int, so it can be null.
         */
        public Integer cid;
    }
}
