/*
 * Holds status flags as public fields: each BodyBean carries unfinished and hasMessage as ints,
 * both 0 in the sample.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class RedPointInfo {

    /**
     * status : 1
     * IOS_VERSION : 1.0
     * body : [{"unfinished":0,"hasMessage":0}]
     * IOS_VERSION_CODE : 1
     * ANDROID_VERSION : 1.0
     * ANDROID_VERSION_CODE : 1
     * msg : success
     */

    public String status;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String msg;
    public List<BodyBean> body;

    public static class BodyBean {
        /**
         * unfinished : 0
         * hasMessage : 0
         */

        public int unfinished;
        /**
         * hasMessage is an int, not a boolean, so checks compare against numbers.
         */
        public int hasMessage;

    }
}
