/*
 * Plain holder of a status, message and version strings plus body entries that each pair an image
 * string with a path string.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class DakaWenInfo {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String status;
    public String msg;
    public List<BodyEntity> body;

    public static class BodyEntity {

        public String img;
        public String path;
    }
}
