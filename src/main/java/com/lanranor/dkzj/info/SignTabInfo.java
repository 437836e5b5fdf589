/*
 * Holds version strings, msg, status and a body that is a plain list of strings.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class SignTabInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;
    public List<String> body;
}
