/*
 * Holds status, msg and two version strings, plus a list of Body entries from the vote package.
 */
package com.lanranor.dkzj.info;

import com.lanranor.dkzj.info.vote.Body;

import java.util.ArrayList;
import java.util.List;

public class VoteBean {
    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    /**
     * Starts as an empty list, so body is non-null until something assigns null.
     */
    public List<Body> body = new ArrayList<>();
}
