/*
 * Holds a response whose body is an untyped list; the sample shows status 0 with an empty body and
 * an error message in msg.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class PostInfo {

    /**
     * status : 0
     * IOS_VERSION : 1.0
     * body : []
     * IOS_VERSION_CODE : 1
     * ANDROID_VERSION : 1.0
     * ANDROID_VERSION_CODE : 1
     * msg : orderId参数错误
     */

    public String status;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String msg;
    public List<?> body;
}
