/*
 * Holds a response whose body entries each describe a file with an int id, a name, an add time, a
 * size kept as text and a download URL.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class NoteInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {

        public int cid;
        public String name;
        public String addTime;
        public String size;
        public String downloadUrl;
    }
}
