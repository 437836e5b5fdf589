/*
 * Holds status, msg and version strings, plus a body that is just a list of strings.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class VoiceUrlInfo {

    public String status;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String ANDROID_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public List<String> body;
}
