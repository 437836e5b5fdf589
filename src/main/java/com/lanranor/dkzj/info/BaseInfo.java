/*
 * Holds the common reply header (status, msg, and a version code and name per platform) and
 * formats all six fields in toString.
 */
package com.lanranor.dkzj.info;

public class BaseInfo<T> {

    public String IOS_VERSION_CODE;
    public String IOS_VERSION;
    public String status;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String msg;

    public BaseInfo() {
    }

    /**
     * Null fields print as the text null.
     */
    @Override
    public String toString() {
        return "BaseInfo{" +
                "IOS_VERSION_CODE='" + IOS_VERSION_CODE + '\'' +
                ", IOS_VERSION='" + IOS_VERSION + '\'' +
                ", status='" + status + '\'' +
                ", ANDROID_VERSION_CODE='" + ANDROID_VERSION_CODE + '\'' +
                ", ANDROID_VERSION='" + ANDROID_VERSION + '\'' +
                ", msg='" + msg + '}';
    }
}
