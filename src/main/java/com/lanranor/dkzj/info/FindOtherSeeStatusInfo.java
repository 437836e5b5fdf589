/*
 * Plain data holder whose body is a flat list of strings, with no nested entry type.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class FindOtherSeeStatusInfo {


    public String msg;
    public String status;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<String> body;
}
