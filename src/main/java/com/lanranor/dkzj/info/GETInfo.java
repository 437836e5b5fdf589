/*
 * Plain data holder: status, msg and version strings, plus a body list of entries that each hold
 * birthday, sex and name as strings.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class GETInfo {


    public String msg;
    public String status;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public String birthday;
        public String sex;
        public String name;
    }
}
