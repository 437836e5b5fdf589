/*
 * Response to a test submission: status, message, version strings and a body of plain strings.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class TestSubmitInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<String> body;
}
